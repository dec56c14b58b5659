/*
 * Lists feed categories in a drag-reorderable TouchListView, where each row offers update and
 * delete through a context menu and the options menu adds a new category. Categories come from
 * feedDataManager and are filtered and sorted in loadCategories, which also replaces the adapter
 * that onCreateContextMenu reads. Child screens are started for result with request codes 15 (add)
 * and 16 (properties), and either result triggers a reload whatever the result code.
 */
package com.wellaren.mobile.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.adapter.ManageCategoryAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.view.TouchListView;
import com.wellaren.mobile.view.TouchListView.DropListener;
import com.dwrean.net.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ManageCategoryActivity extends ListActivity {
	ApplicationContext appContext;

	ManageCategoryAdapter adapter;
	List<Category> categories;

	private DropListener dropListener = new CategoryDropListener(this);

	/**
	 * Rebuilds the adapter from scratch on each call; if anything throws, the error is logged and
	 * the previous adapter stays on screen.
	 */
	private void loadCategories() {
		try {
			// Get categories
			categories = appContext.feedDataManager.getAllCategories();

			// remove Unassigned feeds if showUnassigned is false
			if (!appContext.settings.isDisplayFavorite()) {
				// Removing through the iterator avoids a ConcurrentModificationException; only the
				// category with id -1 is dropped.
				Iterator<Category> itr = categories.iterator();
				while (itr.hasNext()) {
					Category category = itr.next();
					if (category.getCategoryId() == -1) {
						itr.remove();
					}
				}
			}

			// Sort categories
			Collections.sort(categories, new CategoryComparator(this));

			adapter = new ManageCategoryAdapter(appContext, categories);
			this.getListView().setAdapter(adapter);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		// Case 15 has no break, so it falls through into case 16 and reaches loadCategories again.
		case 15:
			loadCategories();
		case 16:
			loadCategories();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.applyTheme(this);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the row index in the adapter; it is used to look up the category or is
		// passed to the delete listener.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		if (item.getItemId() == R.id.managecategory_context_menu_update) {
			int itemIndex = info.position;
			try {
				ManageCategoryAdapter adapter = (ManageCategoryAdapter) this
						.getListView().getAdapter();
				Category category = adapter.getItem(itemIndex);
				Intent intent = new Intent(this,
						ManageCategoryPropertyActivity.class);
				intent.putExtra("categoryid", category.getCategoryId());
				this.startActivityForResult(intent, 16);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return true;
		} else if (item.getItemId() == R.id.managecategory_context_menu_delete) {
			int itemIndex = info.position;
			try {
				// Confirm
				DeleteCategoryListener listener = new DeleteCategoryListener(
						this, itemIndex);
				new AlertDialog.Builder(this)
						.setMessage(R.string.confirm_message)
						.setIcon(R.drawable.exclamation)
						.setTitle(R.string.confirm_title)
						.setPositiveButton(getString(R.string.ok), listener)
						.setNegativeButton(getString(R.string.cancel), listener)
						.show();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			return true;
		} else {
			return super.onContextItemSelected(item);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_category);
		this.setTitle(R.string.manage_group);
		appContext = (ApplicationContext) getApplicationContext();

		registerForContextMenu(this.getListView());
		// The layout's list view must be a TouchListView, or this cast throws.
		TouchListView tlv = ((TouchListView) this.getListView());

		loadCategories();

		tlv.setDropListener(dropListener);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		Category category = adapter.getItem(info.position);
		menu.setHeaderTitle(category.getName());
		getMenuInflater().inflate(R.menu.managecategory_context_menu, menu);

		// Categories with an id of zero or below, such as the -1 entry, keep the update item but
		// lose delete.
		if (category.getCategoryId() <= 0) {
			menu.removeItem(R.id.managecategory_context_menu_delete);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.managecategory_option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.managecategory_option_menu_add) {
			this.startActivityForResult(new Intent(this,
					ManageCategoryAddActivity.class), 15);
		}
		// Returns true for every item, not only add, so no option reaches the superclass.
		return true;
	}

	@Override
	protected void onResume() {
		ThemeHelper.applyTheme(this);
		super.onResume();
	}
}
