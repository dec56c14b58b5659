/*
 * Handles the add-category button. It reads the name typed into the group name field and refuses
 * it with a toast when a category with that name already exists. Otherwise it inserts a new
 * category and closes the screen with result 1.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.List;

final class CategoryAddListener implements View.OnClickListener {
	final ManageCategoryAddActivity activity;
	CategoryAddListener(ManageCategoryAddActivity accActivity) {
		this.activity = accActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			EditText groupEditText = (EditText) this.activity.findViewById(R.id.group_name_text);
			String categoryName = groupEditText.getText().toString();
			List<Category> categories = this.activity.appContext.feedDataManager.getCategoriesByName(categoryName);
			// A null or empty lookup result counts as no duplicate, and the name is passed exactly
			// as typed, without trimming.
			if (categories != null && categories.size() != 0) {
				Toast.makeText(this.activity.appContext, R.string.group_add_error, Toast.LENGTH_LONG).show();	
			}
			else {
				Category category = new Category();
				category.setName(categoryName);
				this.activity.appContext.feedDataManager.insertCategory(category);
				this.activity.setResult(1);
				this.activity.finish();
			}
		} catch (Exception e) {
			// Any failure in the lookup or the insert is logged and reported with the generic
			// error toast, and the screen stays open.
			ErrorLogger.log(e);
			Toast.makeText(this.activity.appContext, R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}
	}

}
