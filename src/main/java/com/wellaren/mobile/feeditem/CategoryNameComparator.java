/*
 * Orders categories alphabetically by name, with categories that have a negative id placed ahead
 * of named ones.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Category;

import java.util.Comparator;

final class CategoryNameComparator implements Comparator {

    final SourceListActivity activity;
    
    CategoryNameComparator(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final int compare(Object o1, Object o2) {
        Category first = (Category)o1;
        Category second = (Category)o2;
        // The id checks run before any name is read, so a negative-id category's name never
        // affects its place.
        if (second.getCategoryId() < 0L)
            return 1;
        if (first.getCategoryId() < 0L)
            return -1;
        // A null name on either side makes the pair compare equal instead of throwing.
        if (second.getName() == null || first.getName() == null)
            return 0;
        else
            return first.getName().compareTo(second.getName());
    }
}
