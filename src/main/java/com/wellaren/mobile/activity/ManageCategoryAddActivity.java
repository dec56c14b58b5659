/*
 * Shows a form for adding a category, with OK and Cancel handled by CategoryAddListener and
 * CategoryAddCancelListener. Both listeners are created by the field initializers, before onCreate
 * runs, and are attached only once the layout is inflated.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wellaren.mobile.context.ApplicationContext;
import com.dwrean.net.R;

public class ManageCategoryAddActivity extends Activity {
	ApplicationContext appContext;

	private View.OnClickListener okListener = new CategoryAddListener(this);
	private View.OnClickListener cancelListener = new CategoryAddCancelListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_category_add);
		setTitle(R.string.add_group);
		appContext = (ApplicationContext) getApplicationContext();

		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(okListener);

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(cancelListener);
	}
}
