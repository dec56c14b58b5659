/*
 * Fills each manage_category_item row with the category's name and its colour swatch.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.colorpicker.ColorPickerPanelView;
import com.dwrean.net.R;

import java.util.List;

// Lists the categories (name and colour) of the category screen; it works on the caller's list.
public final class ManageCategoryAdapter extends ArrayAdapter<Category> {

	public ManageCategoryAdapter(Context context, List<Category> categories) {
		super(context, R.layout.manage_category_item, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so layout parameters on the XML root are not
			// applied.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.manage_category_item, null);
		}
		// Only the filling is guarded: on failure the row is returned as it was, which for a
		// recycled row means the previous category's name and colour.
		try {
			Category category = getItem(position);
			((TextView) convertView.findViewById(R.id.manage_category_item_name)).setText(category.getName());
			((ColorPickerPanelView) convertView.findViewById(R.id.manage_category_item_color)).setColor(category.getColor());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return convertView;
	}
}
