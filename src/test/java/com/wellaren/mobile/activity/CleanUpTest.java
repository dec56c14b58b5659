/*
 * Checks that CleanUpActivity deletes articles by age using its two spinner choices, and that it
 * remembers those choices for the next visit. Four items of known age and read state go in through
 * MainMenuTest.item. The outcome is read back through MainMenuTest.state, where "-" marks deleted,
 * "r" read and "u" unread.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.dwrean.net.R;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

// Clean up: deletes the unread and the read articles older than the chosen ages, and keeps the choice
@RunWith(RobolectricTestRunner.class)
public class CleanUpTest {

	@Test
	public void deletesOlderThanTheChosenAgesAndKeepsTheChoice() throws Exception {
		final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		Feed feed = MainMenuTest.feed(app, "Feed");
		// Ages in days: unreadOld (20) and unreadNew (3) are unread; readOld (3) and readNew (0)
		// are read.
		app.feedDataManager.saveFeedItems(Arrays.asList(MainMenuTest.item(feed, "unreadOld", 20, false, false),
				MainMenuTest.item(feed, "unreadNew", 3, false, false), MainMenuTest.item(feed, "readOld", 3, true, false),
				MainMenuTest.item(feed, "readNew", 0, true, false)));
		final ActivityController<CleanUpActivity> controller = Robolectric.buildActivity(CleanUpActivity.class).setup();
		// unread: 2 weeks (index 4), read: 2 days (index 2)
		((Spinner) controller.get().findViewById(R.id.clean_up_unread_spinner)).setSelection(4);
		((Spinner) controller.get().findViewById(R.id.clean_up_read_spinner)).setSelection(2);
		// Runs pending main-thread work so the spinner selections are handled before OK is
		// pressed.
		ShadowLooper.idleMainLooper();
		controller.get().findViewById(R.id.ok).performClick();
		Host.await(() -> controller.get().isFinishing());
		// Traced: unreadOld at 20 days is past the 2-week limit and readOld at 3 days is past the
		// 2-day limit, so both are deleted; unreadNew (3 < 14) and readNew (0 < 2) stay.
		assertEquals("unreadOld- unreadNewu readOld- readNewr", MainMenuTest.state(app));
		// The settings hold the spinner positions as they are, 4 and 2.
		assertEquals(4, app.settings.getCleanUpUnreadDays());
		assertEquals(2, app.settings.getCleanUpReadDays());
		// A fresh activity must start from the stored choices, for both spinners.
		CleanUpActivity again = Robolectric.buildActivity(CleanUpActivity.class).setup().get();
		assertEquals(4, ((Spinner) again.findViewById(R.id.clean_up_unread_spinner)).getSelectedItemPosition());
		assertTrue(again.readIndex == 2);
	}
}
