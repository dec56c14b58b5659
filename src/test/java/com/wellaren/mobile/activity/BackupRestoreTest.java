/*
 * Drives BackupRestoreActivity through a full cycle: it backs up one feed and its settings, makes
 * changes afterwards, then restores, and the restore must undo those changes. A last restore reads
 * from an unreadable backup and must leave the database as it was. Success and failure are
 * detected by waiting on the latest toast text, because the work finishes off the test thread.
 * Feeds come from MainMenuTest.feed, and the backup folder is external storage plus the configured
 * application folder.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.dwrean.net.R;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.ArticleSortOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

// Backup and restore: the database and the settings go to the app's folder on external storage and come back
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	@Test
	public void backupThenRestoreBringsBackFeedsAndSettings() throws Exception {
		final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		MainMenuTest.feed(app, "Kept feed");
		app.settings.setColorTheme("LIGHT_THEME");
		// The sort order is stored as a string preference: "4" must read back as
		// ArticleSortOrder.Title after the restore, and "3" below is the value the restore has to
		// replace.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SETTINGS_DISPLAY_SORTARTICLEBY", "4").commit();
		BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
		screen.findViewById(R.id.backuprestoreactivity_backup).performClick();
		Host.await(() -> app.getString(R.string.backup_success).equals(ShadowToast.getTextOfLatestToast()));
		// Both Database.db and AppSettings.xml are checked in this folder.
		File folder = new File(Environment.getExternalStorageDirectory(), app.config.applicationFolder);
		assertTrue(new File(folder, "Database.db").exists());
		assertTrue(new String(Files.readAllBytes(new File(folder, "AppSettings.xml").toPath())).contains("LIGHT_THEME"));
		assertTrue(screen.findViewById(R.id.backuprestoreactivity_backupfound).isShown());

		MainMenuTest.feed(app, "Later feed");
		app.settings.setColorTheme("DARK_THEME");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SETTINGS_DISPLAY_SORTARTICLEBY", "3").commit();
		screen.findViewById(R.id.backuprestoreactivity_wantrestore).performClick();
		screen.findViewById(R.id.backuprestoreactivity_restore).performClick();
		Host.await(() -> app.getString(R.string.restore_success).equals(ShadowToast.getTextOfLatestToast()));
		// Only the backed-up feed remains and "Later feed" is gone, so the restore replaces the
		// database contents rather than merging them.
		assertEquals(1, app.feedDataManager.getAllFeeds().size());
		assertEquals("Kept feed", app.feedDataManager.getAllFeeds().get(0).getTitle());
		// the running app reads the restored settings, and a later settings write keeps them
		assertEquals("LIGHT_THEME", app.settings.getColorTheme());
		// This settings write is unrelated and comes after the restore; the next two checks show
		// it does not bring back the pre-restore sort order "3" or the dark theme.
		app.settings.setReadArticleCount(5);
		assertEquals(ArticleSortOrder.Title, app.settings.getArticleSortOrder());
		assertEquals("LIGHT_THEME", app.settings.getColorTheme());

		// a backup that fails to read partway leaves the database as it was
		MainMenuTest.feed(app, "Newer feed");
		File backup = new File(folder, "Database.db");
		// The file is deleted first because Files.createSymbolicLink fails when the link path
		// already exists.
		backup.delete();
		Files.createSymbolicLink(backup.toPath(), Paths.get("/proc/self/mem"));
		screen.findViewById(R.id.backuprestoreactivity_restore).performClick();
		Host.await(() -> app.getString(R.string.restore_failed).equals(ShadowToast.getTextOfLatestToast()));
		// The two feeds are "Kept feed" from the earlier restore and "Newer feed", so the failed
		// restore left the database unchanged.
		assertEquals(2, app.feedDataManager.getAllFeeds().size());
	}
}
