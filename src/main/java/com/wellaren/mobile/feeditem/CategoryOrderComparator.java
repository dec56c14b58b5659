package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Category;

import java.util.Comparator;

final class CategoryOrderComparator implements Comparator {
    final SourceListActivity activity;
    
    CategoryOrderComparator(SourceListActivity activity) {
        this.activity = activity;
    }
    
	public final int compare(Object object, Object object1) {
        Category category = (Category)object;
        Category category1 = (Category)object1;
        
        return category.getOrder() - category1.getOrder();
    }
}
