package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Category;

import java.util.Comparator;

final class CategoryUnreadComparator implements Comparator {

    final SourceListActivity activity;
    
    CategoryUnreadComparator(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final int compare(Object object, Object object1) {
        Category category = (Category)object;
        Category category1 = (Category)object1;
        if (category1.getCategoryId() < 0L)
            return 1;
        if (category.getCategoryId() < 0L)
            return -1;
        else
            return (int)(category.getUnreadCount() - category1.getUnreadCount());
    }
}
