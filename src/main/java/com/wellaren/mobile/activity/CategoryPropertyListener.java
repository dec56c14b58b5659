/*
 * Saves the category property screen. It writes the trimmed name from the group name field and the
 * activity's chosen color into the activity's category, updates that category in storage and
 * closes with result 1. On failure it shows a generic error toast and keeps the screen open.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class CategoryPropertyListener implements View.OnClickListener {
	final ManageCategoryPropertyActivity activity;
	CategoryPropertyListener(ManageCategoryPropertyActivity accActivity) {
		this.activity = accActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			EditText nameEditText = (EditText) this.activity.findViewById(R.id.group_name_text);
			String categoryName = nameEditText.getText().toString();
			this.activity.category.setName(categoryName.trim());
			this.activity.category.setColor(this.activity.color);
			this.activity.appContext.feedDataManager.updateCategory(this.activity.category);
			this.activity.setResult(1);
			this.activity.finish();
		} catch (Exception e) {
			Toast.makeText(this.activity.appContext, R.string.standard_error_message, Toast.LENGTH_LONG).show();
			ErrorLogger.log(e);
		}
	}

}
