package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Category;

import java.util.Comparator;

final class CategoryNameComparator implements Comparator {

    final SourceListActivity activity;
    
    CategoryNameComparator(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final int compare(Object object, Object object1) {
        Category category = (Category)object;
        Category category1 = (Category)object1;
        if (category1.getCategoryId() < 0L)
            return 1;
        if (category.getCategoryId() < 0L)
            return -1;
        if (category1.getName() == null || category.getName() == null)
            return 0;
        else
            return category.getName().compareTo(category1.getName());
    }
}
