/*
 * Adapts feeds to flat list rows through the static getFeedView, which CategoryAdapter also calls
 * for its child rows. Each row picks a title, shows unread and total counts, and chooses an icon:
 * fixed tab icons for the ids -1 to -4, otherwise the cached favicon or a default feed icon.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.List;

// the feeds of the feed list (flat mode); it sorts the list it is given in place
public final class FeedAdapter extends ArrayAdapter<Feed> {
	private final ApplicationContext appContext;

	public FeedAdapter(Context context, List<Feed> feeds) {
		super(context, R.layout.feed_list_item, feeds);
		this.appContext = (ApplicationContext) context.getApplicationContext();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return getFeedView(appContext, getItem(position), convertView, parent);
	}

	// a feed_list_item row: icon, title (or link) and "(unread/total)"; also the child rows of CategoryAdapter
	static View getFeedView(ApplicationContext app, Feed feed, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.feed_list_item, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.feed_item_icon);
			TextView title = (TextView) convertView.findViewById(R.id.feed_item_title);
			TextView count = (TextView) convertView.findViewById(R.id.feed_item_count);

			// A null, empty or whitespace-only title falls back to the feed link, so a title of "
			// " shows the link.
			if (feed.getTitle() == null || feed.getTitle().trim().equals("")) {
				title.setText(feed.getLink());
			} else {
				title.setText(feed.getTitle());
			}
			count.setText(String.format(" (%d/%d)", feed.getUnreadCount(), feed.getTotalCount()));

			// A null feed id is treated as 0 and takes the favicon branch.
			long feedId = feed.getFeedId() == null ? 0 : feed.getFeedId().longValue();
			// The ids -1 to -4 get the latest, unread, star and podcast tab icons in that order,
			// and any other id is looked up in the icon cache.
			if (feedId == -1) {
				icon.setImageResource(R.drawable.tab_latest);
			} else if (feedId == -2) {
				icon.setImageResource(R.drawable.tab_unread);
			} else if (feedId == -3) {
				icon.setImageResource(R.drawable.tab_star);
			} else if (feedId == -4) {
				icon.setImageResource(R.drawable.tab_podcast);
			} else {
				Drawable favicon = null;
				// The favicon is loaded only when the icon cache exists, the feed has an icon hash
				// and a file under that hash is cached; otherwise, or if loading returns null, the
				// default icon is shown.
				if (app.iconCache != null && feed.getFavIconUrlMD5() != null && app.iconCache.exists(feed.getFavIconUrlMD5())) {
					favicon = app.iconCache.loadDrawable(feed.getFavIconUrlMD5());
				}
				if (favicon != null) {
					icon.setImageDrawable(favicon);
				} else {
					icon.setImageResource(R.drawable.rss_yellow);
				}
			}
			// Feeds with zero unread articles are drawn in the read colours.
			app.textStyler.applyTextColors(feed.getUnreadCount() == 0, title, count, null, null, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return convertView;
	}
}
