/*
 * Hosts the app's tabs and its shared options menu. onCreate builds the tab bar in the order of
 * the config's comma-separated showTabs list, runs or records the first-start source sync,
 * installs the tab change delegate and then commits. The options menu merges the shown tab's menu
 * with the main one, and a forwarding flag stops the tab's calls from recursing back into this
 * activity. A counter lets several tasks show the title-bar spinner at once, hiding it only when
 * the last one ends.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.feeditem.ThemedTabActivity;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.AppConfig;
import com.dwrean.net.R;

// The launcher: the tabs named by the config, the main menu's bulk actions, and the first-start source sync.
public class MainActivity extends ThemedTabActivity {
	// one part of the key AppConfig decrypts the bundled configuration with
	public static String prefKey = "vaTh5bre";

	ApplicationContext appContext;
	/**
	 * Counts the tasks currently showing the spinner; it never goes below zero.
	 */
	private int progressCount = 0;
	// true while a menu call is passed to the tab (whose default menu methods call back here)
	private boolean forwarding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) getApplication();
		super.onCreate(savedInstanceState);
		try {
			AppConfig config = appContext.config;
			tabIconAlpha = config.isTabIconAlphaEnabled();
			// Tabs appear in list order, and a name that is unknown or whose flag is off is
			// skipped. For example, "ALL, WEB" gives All then Web when both flags are "true"; a
			// repeated name adds its tab again.
			for (String tab : config.showTabs.split(",")) {
				// Trimming allows spaces after the commas.
				tab = tab.trim();
				if (tab.equals("ALL") && isOn(config.showTabAll))
					addTab(R.string.tab_all, R.drawable.tab_all, AllActivity.class);
				else if (tab.equals("LATEST") && isOn(config.showTabLatest))
					addTab(R.string.tab_latest, R.drawable.tab_latest, LatestExActivity.class);
				else if (tab.equals("UNREAD") && isOn(config.showTabUnread))
					addTab(R.string.tab_unread, R.drawable.tab_unread, UnreadExActivity.class);
				else if (tab.equals("STAR") && isOn(config.showTabStar))
					addTab(R.string.tab_star, R.drawable.tab_star, StarExActivity.class);
				else if (tab.equals("PODCAST") && config.isSupportPodcast() && isOn(config.showTabPodcast))
					addTab(R.string.tab_podcast, R.drawable.tab_podcast, PodcastExActivity.class);
				else if (tab.equals("SOURCE") && config.isShowTabSource())
					addTab(R.string.tab_source, R.drawable.tab_source, SourceActivity.class);
				else if (tab.equals("WEB") && isOn(config.showTabWeb))
					addTab(R.string.tab_web, R.drawable.tab_web, WebActivity.class);
			}
			// the preset sources go into the database on the first start (and on an upgrade when the config asks)
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			int lastVersionCode = appContext.settings.getLastVersionCode();
			// Three cases: lastVersionCode 0 (first start) always starts the sync. An upgrade
			// syncs only when syncSourceOnUpgrade is on, otherwise only the stored code moves up.
			// The same version does neither.
			if (lastVersionCode == 0 || (lastVersionCode < versionCode && isOn(config.syncSourceOnUpgrade)))
				new SourceSyncTask(this, versionCode).execute();
			else if (lastVersionCode < versionCode)
				appContext.settings.setLastVersionCode(versionCode);
			setDelegate(new TabChangeListener(this));
			commit();
			// the widget opens the app on its feed
			if (getIntent().hasExtra("feed_id"))
				startActivity(new Intent(this, SourceItemActivity.class).putExtra("feed_id", getIntent().getLongExtra("feed_id", 0)));
			// Runs on every creation of this activity, after the sync check.
			com.wellaren.mobile.manager.UpdateScheduler.start(appContext);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Case-insensitive test for "true"; null or any other text counts as off, e.g. "TRUE" is on
	 * and "yes" is off.
	 */
	private static boolean isOn(String flag) {
		return flag != null && flag.toLowerCase().equals("true");
	}

	private void addTab(int titleId, int iconId, Class<? extends Activity> activityClass) {
		// Every tab gets the same on/off colours from the config and an intent for its own
		// activity class.
		addTab(getString(titleId), iconId, appContext.config.tabOnColor, appContext.config.tabOffColor, new Intent(this, activityClass));
	}

	// a tab was chosen: it reloads its own items, since the tabs share the item list of the context
	void performFilter() {
		try {
			// The shown tab's activity, or null when none is shown.
			Activity current = getCurrentActivity();
			if (current instanceof IntentHandler)
				((IntentHandler) current).refresh();
			// Rebuilds the menu so it reflects the newly shown tab.
			invalidateOptionsMenu();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	void showProgressBarSpinning() {
		// Each show must be paired with one hideProgressBar.
		progressCount++;
		setProgressVisibility(View.VISIBLE);
	}

	void hideProgressBar() {
		// Extra hides cannot push the count below zero: two shows and one hide keep the spinner,
		// and the second hide removes it.
		if (progressCount > 0)
			progressCount--;
		if (progressCount == 0)
			setProgressVisibility(View.GONE);
	}

	private void setProgressVisibility(int visibility) {
		Activity current = getCurrentActivity();
		// The spinner lives in the shown tab's layout; a tab without title_progress is skipped
		// silently.
		View progress = current == null ? null : current.findViewById(R.id.title_progress);
		if (progress != null)
			progress.setVisibility(visibility);
	}

	// the menu holds the shown tab's items followed by the main ones
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// A call coming back from the tab while forwarding returns early, so the menu being built
		// is not cleared.
		if (forwarding)
			return true;
		// Cleared every time because this method rebuilds the whole menu, with the tab's items
		// first.
		menu.clear();
		Activity current = getCurrentActivity();
		if (current != null) {
			// Both tab methods run with forwarding set, so their calls back into the host return
			// early.
			forwarding = true;
			current.onCreateOptionsMenu(menu);
			current.onPrepareOptionsMenu(menu);
			forwarding = false;
		}
		getMenuInflater().inflate(R.menu.main_option_menu, menu);
		// The help-us entry shows only when showMenuHelpUs is "true".
		menu.findItem(R.id.main_menu_help_us).setVisible(isOn(appContext.config.showMenuHelpUs));
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items so the menu exists; its content comes from
		// onPrepareOptionsMenu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the tab's default handler calls back here, returning false ends the recursion.
		if (forwarding)
			return false;
		try {
			int id = item.getItemId();
			// the bulk actions act on the items the shown tab lists
			appContext.currentSelection = appContext.feedItems;
			if (id == R.id.main_menu_mark_all_read) {
				confirm(new MarkAllReadListener(this));
			} else if (id == R.id.main_menu_delete_all) {
				confirm(new DeleteAllListener(this));
			} else if (id == R.id.main_menu_delete_all_read) {
				confirm(new DeleteAllReadListener(this));
			} else if (id == R.id.main_menu_undelete) {
				confirm(new UndeleteListener(this));
			} else if (id == R.id.main_menu_clear_cache) {
				// Clearing the cache and importing a backup run as tasks without confirmation.
				new ClearCacheTask(this).execute();
			} else if (id == R.id.main_menu_import_backup) {
				new ImportBackupTask(this).execute();
			} else if (id == R.id.main_menu_settings) {
				startActivity(new Intent(this, SettingsActivity.class));
			} else if (id == R.id.main_menu_manage_category) {
				startActivity(new Intent(this, ManageCategoryActivity.class));
			} else if (id == R.id.main_menu_organize_sources) {
				startActivity(new Intent(this, ManageSourceOrganizeActivity.class));
			} else if (id == R.id.main_menu_clean_up) {
				startActivity(new Intent(this, CleanUpActivity.class));
			} else if (id == R.id.main_menu_help_us) {
				startActivity(new Intent(this, HelpUsActivity.class));
			} else {
				// Any other id belongs to the tab's own items; forwarding is reset in finally even
				// if the tab throws.
				Activity current = getCurrentActivity();
				forwarding = true;
				try {
					return current != null && current.onOptionsItemSelected(item);
				} finally {
					forwarding = false;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Handled ids, and caught errors, report the item as consumed.
		return true;
	}

	// asks first when the settings want bulk actions confirmed
	private void confirm(DialogInterface.OnClickListener listener) {
		// With confirmation off, the listener runs at once as if OK had been pressed.
		if (appContext.settings.isConfirmBulkActions()) {
			new AlertDialog.Builder(this).setMessage(R.string.confirm_message)
					.setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
					.setPositiveButton(getString(R.string.ok), listener)
					.setNegativeButton(getString(R.string.cancel), listener).show();
		} else {
			// The dialog argument is null here, so the listeners must not rely on it.
			listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
		}
	}
}
