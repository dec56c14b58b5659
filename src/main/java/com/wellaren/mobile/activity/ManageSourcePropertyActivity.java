/*
 * Edits the properties of an existing feed, found through its link in the "source_url" extra. It
 * fills in the title, URL, download options, encoding, group and HTTP credentials. The spinner
 * listeners and the save and cancel listeners are all built with this activity. They can reach the
 * encoding, categoryId and categories fields, which act as the shared edit state. Without a valid
 * feed the screen closes right away.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManageSourcePropertyActivity extends Activity {
	Feed feed;
	ApplicationContext appContext;

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		ThemeHelper.applyTheme(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.manage_source_property);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
		setTitle(R.string.properties);
		appContext = (ApplicationContext)this.getApplication();

		Button ok = (Button) this.findViewById(R.id.manage_source_property_ok);
		ok.setOnClickListener(this.okListener);

		Button cancel = (Button) this.findViewById(R.id.manage_source_property_cancel);
		cancel.setOnClickListener(this.cancelListener);

		Bundle extras = getIntent().getExtras();
		// If extras are missing, the key is missing, or no feed has that link, the screen must
		// close before any view is filled.
		boolean isDataValid = false;
		if (extras != null) {
			if (extras.containsKey("source_url")) {
				String reference = extras.getString("source_url");
				feed = this.appContext.feedDataManager.getFeedByLink(reference);

				if (feed != null) {
					isDataValid = true;
				} else {
					this.finish();
				}
			} else {
				this.finish();
			}
		}

		if (!isDataValid) {
			finish();
			// finish does not end onCreate, so this return is what stops the null feed from being
			// read below.
			return;
		}

		// INIT VIEWS
		final CheckBox cbPodcast = (CheckBox) this
				.findViewById(R.id.manage_source_property_auto_download_podcast);
		// The podcast and article checkboxes are hidden when the config does not allow those
		// features.
		if (!appContext.config.isSupportPodcast())
			cbPodcast.setVisibility(View.GONE);

		final CheckBox cbAutoDownload = (CheckBox) this
				.findViewById(R.id.manage_source_property_auto_download_article);
		if (!appContext.config.isAllowDownloadArticle())
			cbAutoDownload.setVisibility(View.GONE);

		EditText titleEditText = (EditText) this
				.findViewById(R.id.manage_source_property_title);
		EditText urlEditText = (EditText) this
				.findViewById(R.id.manage_source_property_url);
		// This uses the same id as cbAutoDownload, so both variables refer to one view.
		CheckBox cbDownloadArticle = (CheckBox) this
				.findViewById(R.id.manage_source_property_auto_download_article);
		CheckBox cbAutoDownloadEnclosure = (CheckBox) this
				.findViewById(R.id.manage_source_property_auto_download_podcast);
		CheckBox cbExcludeAutoUpdate = (CheckBox) this
				.findViewById(R.id.manage_source_property_exclude_auto_update);

		titleEditText.setText(feed.getTitle());
		urlEditText.setText(feed.getLink());
		cbDownloadArticle.setChecked(feed.getIsDownloadNewArticle());
		cbAutoDownloadEnclosure.setChecked(feed.getIsDownloadNewEnclosure());
		cbExcludeAutoUpdate.setChecked(feed.getIsSkipAutoUpdate());

		Spinner spinnerEncoding = (Spinner) this
				.findViewById(R.id.manage_source_property_encoding);
		Spinner spinnerGroup = (Spinner) this
				.findViewById(R.id.manage_source_property_group);

		// encoding stays null unless an encoding is picked in the spinner.
		this.encoding = null;

		// Encoding
		this.encodingEntriesAdapter = ArrayAdapter.createFromResource(this,
				R.array.encoding_entries, android.R.layout.simple_spinner_item);
		this.encodingValuesAdapter = ArrayAdapter.createFromResource(this,
				R.array.encoding_values, android.R.layout.simple_spinner_item);

		this.encodingEntriesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerEncoding.setAdapter(this.encodingEntriesAdapter);

		// The comparison ignores case, so a stored "utf-8" selects the value "UTF-8". If nothing
		// matches, the spinner stays at position 0.
		if (feed.getEncoding() != null) {
			int count = this.encodingValuesAdapter.getCount();

			for (int i = 0; i < count; i++) {
				String item = (String) this.encodingValuesAdapter.getItem(i);
				if (item.toLowerCase().equals(feed.getEncoding().toLowerCase())) {
					spinnerEncoding.setSelection(i);
					break;
				}
			}
		}

		spinnerEncoding
				.setOnItemSelectedListener(new EncodingSelectedListener(this));

		this.categories = this.appContext.feedDataManager.getAllCategories();

		// remove the category with id -1
		for (Iterator<Category> iterator = this.categories.iterator(); iterator
				.hasNext();) {
			// Removing through the iterator avoids a ConcurrentModificationException while
			// looping.
			Category cCategory = iterator.next();

			if (cCategory.getCategoryId() == -1) {
				iterator.remove();
			}
		}

		// The spinner falls back to position 0 when the feed's category is not in the list.
		int spos = 0;
		List<String> group = new ArrayList<String>();
		// Starting from the feed's own category means an unchanged group spinner keeps the current
		// group.
		this.categoryId = feed.getCategoryId();

		{
			int cpos = 0;

			for (Iterator<Category> iterator = this.categories.iterator(); iterator
					.hasNext();) {
				Category cCategory = iterator.next();

				group.add(cCategory.getName());

				// spos is the index in group. For example, with categories A (id 3) and B (id 7)
				// and the feed in 7, spos is 1.
				if (cCategory.getCategoryId().longValue() == feed.getCategoryId()) {
					spos = cpos;
				}

				cpos++;
			}
		}

		ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, group);
		groupAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGroup.setAdapter(groupAdapter);
		spinnerGroup.setPrompt(this.getResources().getString(R.string.group));
		spinnerGroup.setSelection(spos);

		spinnerGroup.setOnItemSelectedListener(new GroupSelectedListener(this));

		EditText editTextUser = (EditText) this
				.findViewById(R.id.manage_source_property_username);
		EditText editTextPassword = (EditText) this
				.findViewById(R.id.manage_source_property_password);
		
		editTextPassword.setText(feed.getHttpAuthPassword());
		editTextUser.setText(feed.getHttpAuthUserName());

	}

	@Override
	protected void onResume() {
		
		ThemeHelper.applyTheme(this);
		
		super.onResume();				
	}
	
	/**
	 * The save and cancel listeners are built at construction, so they already exist before
	 * onCreate attaches them.
	 */
	private View.OnClickListener okListener = new SaveSourcePropertyListener(this);
	private View.OnClickListener cancelListener = new PropertyCancelClickListener(this); 
	private ArrayAdapter<CharSequence> encodingEntriesAdapter;
	ArrayAdapter<CharSequence> encodingValuesAdapter;

	/**
	 * Holds the picked encoding value, or null if none was picked.
	 */
	String encoding;

	/**
	 * Holds the group id currently chosen, which starts as the feed's own category.
	 */
	Long categoryId;
	List<Category> categories;
	
}
