/*
 * Supplies the pages of the item detail view, one per entry of the shared appContext.feedItems
 * list, and binds each page from its FeedItem. getView sets podcast, queue, star and
 * article-status markers, then title, author and time, the podcast info line, and sizes, spacing
 * and typefaces from the article settings. It then clears the description, tags it with the item
 * id and starts an ArticleLoadTask that fills it in. The tag must be set before the task starts,
 * because the task only writes its text while the tag still matches its item.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.TimeFormatter;
import com.wellaren.mobile.view.TextViewEx;
import com.wellaren.mobile.view.scrollview.ObservableScrollView;
import com.dwrean.net.R;

import java.text.DecimalFormat;

public final class FeedItemDetailAdapter extends BaseAdapter {
	// Fields
	ApplicationContext appContext;

	// Constructors
	public FeedItemDetailAdapter(ApplicationContext appContext) {
		this.appContext = appContext;
	}

	@Override
	public final int getCount() {
		int count = 0;
		// A null list counts as empty, so no pages are shown.
		if (appContext.feedItems != null) {
			count = appContext.feedItems.size();
		}
		return count;
	}

	@Override
	public final Object getItem(int pos) {
		// Returns the position itself, not the FeedItem; getView looks the item up by position in
		// appContext.feedItems.
		return pos;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int pos, View row, ViewGroup parent) {
		try {
			// Rows are recycled, so each view below must be set on every branch, or state from the
			// previous item would remain.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.feeditem_detail_item, null);
			}

			// A position past the list end throws here; the exception is logged and the row is
			// returned unbound.
			FeedItem item = appContext.feedItems.get(pos);

			TextView titleTextView = (TextView) row
					.findViewById(R.id.feeditem_detail_title);
			TextView subtitleTextView = (TextView) row
					.findViewById(R.id.feeditem_detail_subtitle);
			TextView timeTextView = (TextView) row
					.findViewById(R.id.feeditem_detail_time);
			ImageButton playlistButton = (ImageButton) row
					.findViewById(R.id.feeditem_detail_podcast_playlist);
			ImageButton playButton = (ImageButton) row
					.findViewById(R.id.feeditem_detail_podcast_play);
			ImageButton downloadButton = (ImageButton) row
					.findViewById(R.id.feeditem_detail_podcast_download);
			ImageView playlistImageView = (ImageView) row
					.findViewById(R.id.feeditem_detail_playlist);
			ImageView podcastImageView = (ImageView) row
					.findViewById(R.id.feeditem_detail_podcast);
			ProgressBar progressPodcastProgressbar = (ProgressBar) row
					.findViewById(R.id.feeditem_detail_progressbar);
			ImageView starImageView = (ImageView) row
					.findViewById(R.id.feeditem_status_star);
			ImageView articleImageView = (ImageView) row
					.findViewById(R.id.feeditem_status_article);
			TextView podcastTextView = (TextView) row
					.findViewById(R.id.feeditem_detail_podcasttext);
			TextViewEx descriptionTextView = (TextViewEx) row
					.findViewById(R.id.feeditem_detail_description_txt);
			LinearLayout podcastLayout = (LinearLayout) row
					.findViewById(R.id.feeditem_detail_podcast_layout);
			ObservableScrollView contentScrollView = (ObservableScrollView) row
					.findViewById(R.id.feeditem_detail_scrollview);
			// A recycled page keeps its old scroll offset, so it is reset to the top.
			contentScrollView.scrollTo(0, 0);

			// Ties the description view to this item for ArticleLoadTask; this must happen before
			// the task is started below.
			descriptionTextView.setTag(item.getFeedItemId().toString());

			// Podcast
			if (item.getEnclosureLink() != null) {
				// Downloaded means a cyan icon and no download button; pending means a red icon
				// with the download button; any other status means no icon but the download
				// button.
				if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
					podcastImageView.setImageResource(R.drawable.podcast_cyan);
					podcastImageView.setVisibility(View.VISIBLE);
					downloadButton.setVisibility(View.GONE);
				} else if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
					podcastImageView.setImageResource(R.drawable.podcast_red);
					podcastImageView.setVisibility(View.VISIBLE);
					downloadButton.setVisibility(View.VISIBLE);
				} else {
					podcastImageView.setVisibility(View.GONE);
					downloadButton.setVisibility(View.VISIBLE);
				}

				if (item.getEnclosureDuration() != null) {
					progressPodcastProgressbar.setMax(item
							.getEnclosureDuration());
				}

				// The bar shows only when the saved position is above 1000; a null, zero or small
				// position hides it.
				if (item.getEnclosureCurrentPosition() != null && item.getEnclosureCurrentPosition() > 1000) {
					progressPodcastProgressbar.setProgress(item
							.getEnclosureCurrentPosition());
					progressPodcastProgressbar.setVisibility(View.VISIBLE);
				} else {
					progressPodcastProgressbar.setVisibility(View.GONE);
				}
			} else {
				podcastImageView.setVisibility(View.GONE);
				progressPodcastProgressbar.setVisibility(View.GONE);
			}

			// Play/Download/Playlist Button
			if (item.getEnclosureLink() != null) {
				// show play and playlist buttons
				playlistButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
			} else {
				playlistButton.setVisibility(View.GONE);
				playButton.setVisibility(View.GONE);
				// The download button is hidden here for items without an enclosure, since the
				// podcast block above leaves it untouched in that case.
				downloadButton.setVisibility(View.GONE);
			}

			// queue
			if (item.getIsQueued() == true) {
				playlistImageView.setVisibility(View.VISIBLE);
			} else {
				playlistImageView.setVisibility(View.GONE);
			}

			// star
			if (item.getIsStar() == true) {
				starImageView.setVisibility(View.VISIBLE);
			} else {
				starImageView.setVisibility(View.GONE);
			}

			// article status
			if (item.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
				articleImageView.setImageResource(R.drawable.article_green);
				articleImageView.setVisibility(View.VISIBLE);
			} else if (item.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
				articleImageView.setImageResource(R.drawable.article_red);
				articleImageView.setVisibility(View.VISIBLE);
			} else {
				articleImageView.setVisibility(View.GONE);
			}

			titleTextView.setText(item.getTitle());
			// The author is trimmed and upper-cased, e.g. " staff writer " becomes "STAFF WRITER";
			// a null or empty author hides the subtitle.
			if (item.getAuthor() != null && item.getAuthor().length() > 0) {
				subtitleTextView
						.setText(item.getAuthor().trim().toUpperCase());
				subtitleTextView.setVisibility(View.VISIBLE);
			} else {
				subtitleTextView.setVisibility(View.GONE);
			}
			// Upper-cased date and time, followed by the elapsed time in parentheses.
			timeTextView
					.setText(TimeFormatter.formatDateTime(
							appContext, item.getPubDate()).toUpperCase()
							+ " ("
							+ TimeFormatter.formatElapsed(
									appContext, item.getPubDate()) + ")");
			
			if (contentScrollView.getVisibility() != View.VISIBLE) {
				contentScrollView.setVisibility(View.VISIBLE);
			}
			if (item.getEnclosureLink() != null) {
				podcastLayout.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("#.#");
				String fileSize = null;
				// A missing length is shown as 0MB.
				if (item.getEnclosureLength() == null) {
					fileSize = String.format("%sMB", df.format(0.0));
				} else {
					// Bytes are divided by 1048576 and shown with at most one decimal: 1572864
					// gives 1.5MB, and 5242880 gives 5MB because the pattern drops a zero
					// fraction.
					fileSize = String.format("%sMB",
							df.format(item.getEnclosureLength().intValue() / 1048576.0));
				}

				String fileType = null;
				if (item.getEnclosureType() != null) {
					// A case-insensitive substring test on the MIME type: audio/mpeg gets the
					// audio label, video/mp4 the video label, and anything else, or no type, is
					// labelled unknown.
					if (item.getEnclosureType().toLowerCase()
							.contains("audio")) {
						fileType = appContext.getString(R.string.audio);
					} else if (item.getEnclosureType().toLowerCase()
							.contains("video")) {
						fileType = appContext.getString(R.string.video);
					} else {
						fileType = appContext.getString(R.string.unknown);
					}
				} else {
					fileType = appContext.getString(R.string.unknown);
				}

				podcastTextView
						.setVisibility(View.VISIBLE);
				podcastTextView.setText(TimeFormatter.formatDuration(item.getEnclosureDuration())
						+ " " + fileSize + " " + fileType);
			} else {
				podcastLayout.setVisibility(View.GONE);
			}

			// The title defaults to bold; the font-family branch below replaces this only for
			// settings 0, 1 and 2.
			titleTextView.setTypeface(Typeface.DEFAULT_BOLD);

			// Font-size settings 0 to 4 map to factors 0.8 to 1.2 in steps of 0.1, and any other
			// value keeps 1.0. With setting 3 the description is 17 × 1.1 = 18.7 sp and the title
			// 19 × 1.1 = 20.9 dip.
			float FontSizeFactor = (float) 1.0;
			if (appContext.settings.getArticleFontSize() == 0) {
				FontSizeFactor = (float) (0.8);
			} else if (appContext.settings.getArticleFontSize() == 1) {
				FontSizeFactor = (float) (0.9);
			} else if (appContext.settings.getArticleFontSize() == 2) {
				FontSizeFactor = (float) (1.0);
			} else if (appContext.settings.getArticleFontSize() == 3) {
				FontSizeFactor = (float) (1.1);
			} else if (appContext.settings.getArticleFontSize() == 4) {
				FontSizeFactor = (float) (1.2);
			}

			// Line-spacing settings 0 to 4 add 0, 5, 10, 15 or 20; any other value keeps 10.
			float LineSpacing = (float) (10.0);
			if (appContext.settings.getArticleLineSpacing() == 0) {
				LineSpacing = (float) (0.0);
			} else if (appContext.settings.getArticleLineSpacing() == 1) {
				LineSpacing = (float) (5.0);
			} else if (appContext.settings.getArticleLineSpacing() == 2) {
				LineSpacing = (float) (10.0);
			} else if (appContext.settings.getArticleLineSpacing() == 3) {
				LineSpacing = (float) (15.0);
			} else if (appContext.settings.getArticleLineSpacing() == 4) {
				LineSpacing = (float) (20.0);
			}
			
			// Setting 0 is sans serif, 1 serif and 2 monospace; for any other value the
			// description keeps the typeface it already had.
			if (appContext.settings.getArticleFontFamily() == 0) {
				titleTextView.setTypeface(Typeface.SANS_SERIF,
						Typeface.BOLD);
				descriptionTextView.setTypeface(Typeface.SANS_SERIF);
			} else if (appContext.settings.getArticleFontFamily() == 1) {
				titleTextView.setTypeface(Typeface.SERIF,
						Typeface.BOLD);
				descriptionTextView.setTypeface(Typeface.SERIF);
			} else if (appContext.settings.getArticleFontFamily() == 2) {
				titleTextView.setTypeface(Typeface.MONOSPACE,
						Typeface.BOLD);
				descriptionTextView.setTypeface(Typeface.MONOSPACE);
			}

			// The description uses scaled pixels, so the system font-scale preference applies on
			// top; the other labels use dip and do not follow it.
			descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					(float) (17.0 * FontSizeFactor));

			// The spacing is added to each line's height, and the multiplier of 1 leaves the base
			// height unchanged.
			descriptionTextView.setLineSpacing(LineSpacing, 1);

			podcastTextView
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							(float) (16.0 * FontSizeFactor));
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					(float) (19.0 * FontSizeFactor));
			timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					(float) (16.0 * FontSizeFactor));
			podcastTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					(float) (16.0 * FontSizeFactor));
			subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					(float) (16.0 * FontSizeFactor));

			appContext.textStyler.applyTextColors(item.getIsRead(), titleTextView,
					timeTextView, null, podcastTextView, null,
					null, descriptionTextView, subtitleTextView);

			// Clearing first keeps a recycled page from showing the previous item's article while
			// the new one loads.
			descriptionTextView.setText(null);
			ProgressBar loadArticleProgressBar = (ProgressBar) row.findViewById(R.id.article_progress);
			// Each bind starts a new task; a task whose view has since been retagged for another
			// item leaves that view alone.
			new ArticleLoadTask(this, descriptionTextView, loadArticleProgressBar, item).execute(new Void[0]);

			descriptionTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
			descriptionTextView.setFocusable(true);
		} catch (final Exception e) {
			ErrorLogger.log(e);
		} catch (OutOfMemoryError e) {
			// On out of memory, cached memory is freed and the error logged; if no row was
			// created, an empty View is returned because the list needs a non-null view.
			ApplicationContext.releaseMemory();
			ErrorLogger.log(e);

			if (row == null)
				row = new View(appContext);
		}

		return row;
	}
}
