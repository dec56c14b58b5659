/*
 * Adapts a category list to an ExpandableListView in which each Category is a group and its feeds
 * are the children. Group rows are built here with a summed total, while child rows reuse
 * FeedAdapter.getFeedView so feeds look the same in both list modes. Group and child ids come from
 * category and feed ids, and hasStableIds reports them as stable. The adapter holds the caller's
 * list reference rather than a copy.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.List;

// the feed list in category mode: one group per category, its feeds as children
public final class CategoryAdapter extends BaseExpandableListAdapter {
	private final ApplicationContext appContext;
	private final List<Category> categories;
	final ExpandableListView listView;

	public CategoryAdapter(Context context, List<Category> categories, ExpandableListView listView) {
		// Only the application context is kept, cast to ApplicationContext, so the cast fails if
		// the app's Application is any other class.
		this.appContext = (ApplicationContext) context.getApplicationContext();
		this.categories = categories;
		this.listView = listView;
	}

	@Override
	public int getGroupCount() {
		// A null list counts as no groups; the other lookups index the list directly and rely on
		// positions coming from this count.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category with null feeds has no children.
		List<Feed> feeds = categories.get(groupPosition).getFeeds();
		return feeds == null ? 0 : feeds.size();
	}

	@Override
	public Category getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public Feed getChild(int groupPosition, int childPosition) {
		return categories.get(groupPosition).getFeeds().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Unboxing a null category id throws here, and these ids must be unique and unchanging for
		// the stable-ids promise to hold.
		return getGroup(groupPosition).getCategoryId().longValue();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getFeedId().longValue();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// a feed_category_item row: the category's colour, its name and "(unread/total)" of its feeds
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		try {
			// A recycled row is reused, and its colour, title and count are all overwritten below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.feed_category_item, parent, false);
			}
			Category category = getGroup(groupPosition);
			// The total is summed over the feeds, while unread comes from the category; feeds with
			// 10 and 5 items and a category unread count of 3 show " (3/15)".
			long total = 0;
			if (category.getFeeds() != null) {
				for (Feed feed : category.getFeeds()) {
					total += feed.getTotalCount();
				}
			}
			convertView.findViewById(R.id.category_item_color).setBackgroundColor(category.getColor());
			TextView title = (TextView) convertView.findViewById(R.id.category_item_title);
			TextView count = (TextView) convertView.findViewById(R.id.category_item_count);
			title.setText(category.getName());
			count.setText(String.format(" (%d/%d)", category.getUnreadCount(), total));
			// A category with no unread articles gets the read colours; only the title and count
			// views are styled, and the other slots are null.
			appContext.textStyler.applyTextColors(category.getUnreadCount() == 0, title, count, null, null, null, null, null, null);
		} catch (Exception ex) {
			// On failure the row is returned partly filled, or null if inflation itself threw.
			ErrorLogger.log(ex);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return FeedAdapter.getFeedView(appContext, getChild(groupPosition, childPosition), convertView, parent);
	}
}
