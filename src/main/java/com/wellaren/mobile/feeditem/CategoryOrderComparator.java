/*
 * Sorts categories ascending by their stored order value: orders 2 and 5 give 2 - 5 = -3, so the
 * category with order 2 comes first.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Category;

import java.util.Comparator;

final class CategoryOrderComparator implements Comparator {
    final SourceListActivity activity;
    
    CategoryOrderComparator(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final int compare(Object o1, Object o2) {
        Category first = (Category)o1;
        Category second = (Category)o2;
        
        return first.getOrder() - second.getOrder();
    }
}
