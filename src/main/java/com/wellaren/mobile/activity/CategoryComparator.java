/*
 * Orders categories ascending by their order value; equal orders fall back to a case-insensitive
 * name comparison.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.Category;

import java.util.Comparator;

// Sorts the categories by their saved order, then by name.
final class CategoryComparator implements Comparator<Category> {
	final ManageCategoryActivity activity;

	CategoryComparator(ManageCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Category a, Category b) {
		if (a.getOrder() != b.getOrder()) {
			return a.getOrder() < b.getOrder() ? -1 : 1;
		}
		// A null name counts as empty, so it sorts before any named category with the same order,
		// e.g. null before "news".
		String na = a.getName() != null ? a.getName() : "";
		String nb = b.getName() != null ? b.getName() : "";
		return na.compareToIgnoreCase(nb);
	}
}
