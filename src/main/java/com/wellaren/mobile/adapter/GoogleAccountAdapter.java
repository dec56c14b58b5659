/*
 * Shows each account's name field in the platform's one-line simple_list_item_1 row.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellaren.mobile.model.GoogleAccount;

import java.util.List;

// Lists the Google accounts by name.
public final class GoogleAccountAdapter extends ArrayAdapter<GoogleAccount> {

	public GoogleAccountAdapter(Context context, List<GoogleAccount> accounts) {
		super(context, android.R.layout.simple_list_item_1, accounts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass builds or recycles the row and fills it from the item's toString, and the
		// name then replaces that text; the cast relies on that layout's root being a TextView.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).name);
		return view;
	}
}
