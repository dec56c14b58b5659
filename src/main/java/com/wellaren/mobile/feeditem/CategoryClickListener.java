/*
 * Opens the per-category item screen when a group header in the source list is tapped. It passes
 * the category's id as the "category_id" extra and waits for a result under request code 6;
 * categories with a negative id open nothing.
 */
package com.wellaren.mobile.feeditem;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.data.Category;

final class CategoryClickListener implements ExpandableListView.OnGroupClickListener {
    final SourceListActivity activity;

    CategoryClickListener(SourceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        Category category = activity.categories.get(groupPosition);
        if (category.getCategoryId() >= 0) {
            final Intent intent = new Intent(activity, SourceItemActivity.class);
            intent.putExtra("category_id", category.getCategoryId());
            activity.startActivityForResult(intent, 6);
        }
        // Returning true consumes every header tap, so the list never expands or collapses a group
        // from this click itself.
        return true;
    }
};
