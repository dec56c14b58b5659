/*
 * Edits a category's name and color. The category is looked up by the categoryid extra; its name
 * fills the text box, and its color fills both the color panel and the color field. Tapping the
 * panel goes to CategoryColorClickListener, and colorChanged is the callback that keeps the field
 * and the panel in step. OK and Cancel are left to their listener classes.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.colorpicker.ColorPicker.OnColorChangedListener;
import com.wellaren.mobile.view.colorpicker.ColorPickerPanelView;
import com.dwrean.net.R;

public class ManageCategoryPropertyActivity extends Activity implements
		OnColorChangedListener {
	ApplicationContext appContext;
	Category category;
	int color;

	private View.OnClickListener okListener = new CategoryPropertyListener(this);
	private View.OnClickListener cancelListener = new CategoryPropertyCancelListener(
			this);

	/**
	 * Stores the new color before painting the panel, so the field matches what the panel shows.
	 */
	@Override
	public void colorChanged(int color) {
		ColorPickerPanelView panelView = (ColorPickerPanelView) findViewById(R.id.group_color);
		this.color = color;
		panelView.setColor(color);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getApplicationContext();
		setContentView(R.layout.manage_category_property);
		setTitle(R.string.properties);

		try {

			Long categoryId = getIntent().getExtras().getLong("categoryid");
			if (categoryId == null) {
				this.finish();
			} else {
				category = appContext.feedDataManager.getCategory(categoryId);
				// An unknown id closes the screen before any listener is attached.
				if (category == null) {
					this.finish();
				} else {
					EditText text = (EditText) findViewById(R.id.group_name_text);
					text.setText(category.getName());

					ColorPickerPanelView panelView = (ColorPickerPanelView) findViewById(R.id.group_color);
					this.color = category.getColor();
					panelView.setColor(category.getColor());

					panelView.setOnClickListener(new CategoryColorClickListener(
							this));

					Button ok = (Button) findViewById(R.id.ok);
					ok.setOnClickListener(okListener);

					Button cancel = (Button) findViewById(R.id.cancel);
					cancel.setOnClickListener(cancelListener);
				}
			}
		} catch (Exception ex) {
			// Any exception, including missing extras, is only logged, which can leave the screen
			// open without its buttons wired.
			ErrorLogger.log(ex);
		}
	}
}
