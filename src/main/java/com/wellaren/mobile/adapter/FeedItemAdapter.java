/*
 * Adapts articles to grid cells or list rows, chosen by the layout id. getView inflates a layout
 * only when no recycled view is given and caches the child views in a FeedItemViewHolder stored as
 * the view's tag. It looks up the article's feed in app.feeds and passes everything to
 * populateView. populateView is public and static and needs only the holder, and it skips every
 * view the holder lacks, so one method fills both layouts. getEnclosureText builds the podcast
 * line that populateView shows.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.TimeFormatter;
import com.dwrean.net.R;

import java.text.DecimalFormat;
import java.util.List;

// the articles of an article list, as list rows or grid cells (layoutId)
public final class FeedItemAdapter extends ArrayAdapter<FeedItem> {
	private final ApplicationContext appContext;
	/**
	 * Decides both which layout is inflated and which holder fields are looked up; only
	 * feeditem_grid_item counts as a grid, and any other id is treated as a list row.
	 */
	private final int layoutId;
	/**
	 * When true, list rows show the feed's title as the subtitle instead of the author.
	 */
	private final boolean showFeedTitle;

	public FeedItemAdapter(Context context, List<FeedItem> items, int layoutId, boolean showFeedTitle) {
		super(context, layoutId, items);
		this.appContext = (ApplicationContext) context.getApplicationContext();
		this.layoutId = layoutId;
		this.showFeedTitle = showFeedTitle;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try {
			FeedItemViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutId, parent, false);
				holder = new FeedItemViewHolder();
				// Grid cells fill only the two grid fields and list rows leave them null, which is
				// how populateView picks the thumbnail view.
				if (layoutId == R.layout.feeditem_grid_item) {
					holder.gridThumbView = (ImageView) convertView.findViewById(R.id.feeditem_item_thumb);
					holder.gridTitleView = (TextView) convertView.findViewById(R.id.feeditem_item_title);
				} else {
					holder.snippetView = (TextView) convertView.findViewById(R.id.feeditem_item_snippet);
					holder.titleView = (TextView) convertView.findViewById(R.id.feeditem_item_title);
					holder.subtitleView = (TextView) convertView.findViewById(R.id.feeditem_item_subtitle);
					holder.pubDateView = (TextView) convertView.findViewById(R.id.feeditem_item_pubdate);
					holder.podcastTextView = (TextView) convertView.findViewById(R.id.feeditem_item_podcasttxt);
					holder.starView = (ImageView) convertView.findViewById(R.id.feeditem_item_star);
					holder.podcastView = (ImageView) convertView.findViewById(R.id.feeditem_item_podcast);
					holder.playlistView = (ImageView) convertView.findViewById(R.id.feeditem_item_playlist);
					holder.articleView = (ImageView) convertView.findViewById(R.id.feeditem_item_article);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.feeditem_item_progressbar);
					holder.thumbView = (ImageView) convertView.findViewById(R.id.feeditem_item_thumb);
					holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.feeditem_item_content);
					holder.podcastLayout = (LinearLayout) convertView.findViewById(R.id.feeditem_item_podcast_layout);
				}
				// The holder travels with the view, so a recycled view skips the findViewById
				// lookups; the cast below relies on recycled views coming from this adapter's
				// layout.
				convertView.setTag(holder);
			} else {
				holder = (FeedItemViewHolder) convertView.getTag();
			}
			FeedItem item = getItem(position);
			// The feed comes from the app's table by the item's feed id; a missing entry leaves
			// feed null, and the subtitle then falls back to the author.
			Feed feed = item.getFeed() == null ? null : appContext.feeds.get(item.getFeed().getFeedId());
			populateView(appContext, layoutId, holder, item, showFeedTitle, feed);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return convertView;
	}

	/**
	 * Null views are ignored, and hidden views use GONE so they take no space.
	 */
	private static void show(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	// fills the holder's views (any of them may be missing from the layout) from the article
	public static void populateView(ApplicationContext app, int layoutId, FeedItemViewHolder h, FeedItem item,
			boolean showFeedTitle, Feed feed) {
		try {
			if (h.gridTitleView != null) {
				h.gridTitleView.setText(item.getTitle());
			}
			if (h.titleView != null) {
				h.titleView.setText(item.getTitle());
			}
			// Grid and list keep the thumbnail in different holder fields, so whichever one is set
			// is used.
			ImageView thumb = h.gridThumbView != null ? h.gridThumbView : h.thumbView;
			if (thumb != null) {
				// The thumbnail needs an item thumbnail, a thumbnail cache and a cached file under
				// the thumbnail's hash; without these a grid cell shows the default feed icon and
				// a list row hides the thumbnail.
				if (item.getThumbnail() != null && app.thumbnailCache != null
						&& app.thumbnailCache.exists(item.getThumbnailMD5())) {
					thumb.setImageBitmap(app.thumbnailCache.loadBitmap(item.getThumbnailMD5()));
					thumb.setVisibility(View.VISIBLE);
				} else if (thumb == h.gridThumbView) {
					thumb.setImageResource(R.drawable.rss_yellow);
				} else {
					thumb.setVisibility(View.GONE);
				}
			}
			if (h.subtitleView != null) {
				// With showFeedTitle true and a known feed, the feed title is used, otherwise the
				// author; a null or blank result is hidden.
				String subtitle = showFeedTitle && feed != null ? feed.getTitle() : item.getAuthor();
				h.subtitleView.setText(subtitle == null ? "" : subtitle.trim());
				show(h.subtitleView, subtitle != null && subtitle.trim().length() > 0);
			}
			if (h.pubDateView != null && item.getPubDate() != null) {
				h.pubDateView.setText(TimeFormatter.formatDateTime(app, item.getPubDate()));
			}
			if (h.snippetView != null) {
				h.snippetView.setText(item.getSnippet() == null ? "" : item.getSnippet());
			}
			show(h.starView, item.getIsStar());
			show(h.playlistView, item.getIsQueued());
			if (h.articleView != null) {
				// Green marks a downloaded article and red a pending one; the icon is shown for
				// any status other than None.
				if (item.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
					h.articleView.setImageResource(R.drawable.article_green);
				} else if (item.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
					h.articleView.setImageResource(R.drawable.article_red);
				}
				show(h.articleView, item.getArticleStatus() != ArticleStatusEnum.None);
			}
			boolean hasEnclosure = item.getEnclosureLink() != null;
			if (h.podcastView != null) {
				if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
					h.podcastView.setImageResource(R.drawable.podcast_cyan);
				} else if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
					h.podcastView.setImageResource(R.drawable.podcast_red);
				}
				// The podcast icon needs both an enclosure link and a status other than None,
				// while the podcast text and its layout need only the link.
				show(h.podcastView, hasEnclosure && item.getEnclosureStatus() != EnclosureStatusEnum.None);
			}
			show(h.podcastLayout, hasEnclosure);
			show(h.podcastTextView, hasEnclosure);
			if (hasEnclosure && h.podcastTextView != null) {
				h.podcastTextView.setText(getEnclosureText(app, item));
			}
			if (h.progressBar != null) {
				Integer current = item.getEnclosureCurrentPosition();
				Integer duration = item.getEnclosureDuration();
				// The bar shows only for a started enclosure, meaning a link, a known duration and
				// a position above 1000. Position 30000 of duration 120000 shows a quarter-full
				// bar, while position 800 hides it.
				boolean started = hasEnclosure && current != null && current.intValue() > 1000 && duration != null;
				if (started) {
					h.progressBar.setMax(duration.intValue());
					h.progressBar.setProgress(current.intValue());
				}
				show(h.progressBar, started);
			}
			// The read flag picks read or unread colours for every text view, and views the layout
			// lacks are passed as null.
			app.textStyler.applyTextColors(item.getIsRead(), h.titleView, h.pubDateView, null, h.podcastTextView, null,
					h.gridTitleView, h.snippetView, h.subtitleView);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// duration, size and kind of the podcast, as the article view shows them
	private static String getEnclosureText(ApplicationContext app, FeedItem item) {
		// "#.#" keeps at most one decimal: a length of 1572864 gives 1572864 / 1048576 = 1.5,
		// shown as "1.5MB", and a null length gives "0MB".
		DecimalFormat df = new DecimalFormat("#.#");
		int length = item.getEnclosureLength() == null ? 0 : item.getEnclosureLength().intValue();
		String fileSize = String.format("%sMB", df.format(length / 1048576.0));
		String type = item.getEnclosureType() == null ? "" : item.getEnclosureType().toLowerCase();
		// The type is matched by substring after lowercasing, so "Audio/MPEG" picks the audio
		// label, and a null or unmatched type gives the unknown label.
		String fileType = app.getString(type.contains("audio") ? R.string.audio
				: type.contains("video") ? R.string.video : R.string.unknown);
		// The duration and its trailing space appear only when a duration is known, giving
		// "<duration> 1.5MB <type>" or just "1.5MB <type>".
		String duration = item.getEnclosureDuration() == null ? ""
				: TimeFormatter.formatDuration(item.getEnclosureDuration().intValue()) + " ";
		return duration + fileSize + " " + fileType;
	}
}
