/*
 * Lists the user's feed sources from FeedSourceList, sorted by SourceComparator, and routes the
 * add-source flow. Results from child screens arrive in onActivityResult. Under request code 8 the
 * result code picks the URL, OPML, search or Google account screen (codes 9, 10, 11 and 14), and a
 * successful account pick is forwarded to the Google Reader screen under code 12. Each resume
 * reloads the sources and merges them into the existing adapter, and pressing back starts a feed
 * update before the screen closes.
 */
package com.wellaren.mobile.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaren.mobile.adapter.ManageSourceAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.FeedSourceList;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.model.FeedSubscription;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ManageSourceActivity extends ListActivity {
	private ApplicationContext appContext;
	private FeedSourceList sourceManager;
	ManageSourceAdapter adapter;
	ListView listView;

	private Comparator<FeedSubscription> comparator = new SourceComparator(this);

	/**
	 * Linear search by link that returns the first match, or null when the list is null or nothing
	 * matches; feed.link must not be null, or equals throws.
	 */
	private static FeedSubscription findSourceByUrl(
			List<FeedSubscription> feeds, String url) {
		if (feeds != null) {
			final int n = feeds.size();
			for (int i = 0; i < n; i++) {
				FeedSubscription feed = feeds.get(i);
				if (feed.link.equals(url)) {
					return feed;
				}
			}
		}

		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		try {
			switch (requestCode) {
			case 14:
				if (resultCode == RESULT_OK) {
					Intent googleReader = new Intent(this,
							ManageSourceGoogleReaderActivity.class);
					// The account name returned by the account screen is passed on unchanged under
					// the same ACCOUNT key.
					googleReader.putExtra("ACCOUNT", intent.getExtras()
							.getString("ACCOUNT"));
					startActivityForResult(googleReader, 12);
				}
				break;
			case 8:
				// The choice screen returns the picked source type as its result code
				if (resultCode != RESULT_OK) {
					// RESULT_OK means no source type was picked; any other code is mapped back to
					// a type, and a null type starts nothing.
					String type = sourceManager.getProviderCode(resultCode);
					if (type != null) {
						if (type.equals(FeedSourceList.URL_CODE)) {
							startActivityForResult(new Intent(this,
									ManageSourceUrlActivity.class), 9);
						} else if (type.equals(FeedSourceList.OPML_CODE)) {
							startActivityForResult(new Intent(this,
									ManageSourceOpmlActivity.class), 10);
						} else if (type.equals(FeedSourceList.SEARCH_CODE)) {
							startActivityForResult(new Intent(this,
									ManageSourceSearchActivity.class), 11);
						} else if (type
								.equals(FeedSourceList.GOOGLE_READER_CODE)) {
							startActivityForResult(new Intent(this,
									GoogleAccountActivity.class), 14);
						}
					}
				}
				break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.applyTheme(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) getApplication();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_source);
		this.setTitle(R.string.manage_sources);
		this.setResult(RESULT_OK);

		sourceManager = new FeedSourceList(this);
		listView = this.getListView();

		LinearLayout editButton = (LinearLayout) findViewById(R.id.list_edit_button);
		TextView text = (TextView) this
				.findViewById(R.id.manage_source_footer_title);
		text.setText(this.getString(R.string.add_feed).toUpperCase());
		if (appContext.config.sources != null
				&& appContext.config.sources.size() > 0) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}

		editButton.setOnClickListener(new EditButtonClickListener(this));

		// Row clicks are wired only for pro configurations.
		if (appContext.config.isPro()) {
			listView.setOnItemClickListener(new SourceItemClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled here instead of by the superclass so that updateAllFeeds runs before
			// the activity finishes; other keys get the default handling.
			appContext.feedUpdater.updateAllFeeds(true, true, false);
			this.finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onResume() {
		ThemeHelper.applyTheme(this);
		super.onResume();

		// update list
		try {
			final List<FeedSubscription> feeds = sourceManager
					.getFeedSources();
			// The first resume creates and sorts the adapter; later resumes update it in place, so
			// the same adapter object stays bound to the list.
			if (adapter == null) {
				adapter = new ManageSourceAdapter(this, feeds);
				try {
					adapter.sort(this.comparator);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				this.setListAdapter(adapter);
			} else {
				// Matching is by link: a source already in the adapter gets its title, id and link
				// copied over, and a new one is appended.
				for (final FeedSubscription feed : feeds) {
					FeedSubscription existing = null;
					final String url = feed.link;
					if (adapter != null) {
						int n = adapter.getCount();
						for (int i = 0; i < n; i++) {
							FeedSubscription tmp = adapter.getItem(i);
							if (tmp.link.equals(url)) {
								existing = tmp;
								break;
							}
						}
					}

					if (existing == null) {
						adapter.add(feed);
					} else {
						existing.title = feed.title;
						existing.id = feed.id;
						existing.link = feed.link;
					}
				}

				// Rows whose link is gone from the fresh list are collected first and removed
				// afterwards, because removing inside the index loop would shift positions past n.
				// Example: with adapter rows A, B, C and a fresh list A, C, only B is removed.
				List<FeedSubscription> toRemove = new ArrayList<FeedSubscription>();
				final int n = adapter.getCount();
				for (int i = 0; i < n; i++) {
					final FeedSubscription feed = adapter.getItem(i);
					final FeedSubscription feedSubscription = findSourceByUrl(
							feeds, feed.link);
					if (feedSubscription == null) {
						toRemove.add(feed);
					}
				}

				for (FeedSubscription feed : toRemove) {
					adapter.remove(feed);
				}

				try {
					adapter.sort(this.comparator);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
