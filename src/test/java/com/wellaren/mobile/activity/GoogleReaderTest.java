/*
 * Exercises feed search and Google Reader import against a ReaderStandIn that holds three feeds.
 * Both tests read list rows by asking the adapter for new row views and click the rows' check
 * boxes. They then compare the database's feed links with what the ticking should have subscribed
 * or removed. The import test first goes through GoogleAccountActivity to get the account name,
 * which ManageSourceGoogleReaderActivity then receives as its ACCOUNT extra.
 */
package com.wellaren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dwrean.net.R;
import com.google.reader.ReaderStandIn;
import com.wellaren.mobile.Host;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

// Searching for feeds and importing Google Reader subscriptions, on the stand-in service (stubs/test/com/google/reader)
@RunWith(RobolectricTestRunner.class)
public class GoogleReaderTest {
	/**
	 * These URLs serve as keys registered with ReaderStandIn and as stored feed links; the tests
	 * never fetch them directly.
	 */
	private static final String ROCKETS = "http://127.0.0.1:9/rockets.xml";
	private static final String LAUNCHES = "http://127.0.0.1:9/launches.atom";
	private static final String COOKING = "http://127.0.0.1:9/cooking.xml";
	/**
	 * JUnit makes a new test instance for each test, so each test gets its own ReaderStandIn,
	 * started in startStandIn and stopped in stopStandIn.
	 */
	private final ReaderStandIn reader = new ReaderStandIn();
	private ApplicationContext app;

	/**
	 * Builds minimal RSS 2.0 with one item; the title and description are what the search rows
	 * show.
	 */
	private static String rss(String title, String description) {
		return "<rss version=\"2.0\"><channel><title>" + title + "</title><description>" + description
				+ "</description><item><title>x</title></item></channel></rss>";
	}

	@Before
	public void startStandIn() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		reader.addFeed(ROCKETS, rss("Rocket Weekly", "News about rockets"));
		// An Atom feed whose subtitle, not its title, contains "rocket", so a "rocket" search can
		// only find it through the subtitle.
		reader.addFeed(LAUNCHES, "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Launch Log</title>"
				+ "<subtitle>Every rocket launch</subtitle></feed>");
		reader.addFeed(COOKING, rss("Kitchen", "Recipes"));
		reader.start(InetAddress.getByName("127.0.0.2"), System.getProperty("javax.net.ssl.trustStore"), "standin");
	}

	@After
	public void stopStandIn() {
		reader.stop();
	}

	/**
	 * Collects the links of every feed in the database, in getAllFeeds order.
	 */
	private List<String> links() {
		List<String> links = new ArrayList<String>();
		for (Feed feed : app.feedDataManager.getAllFeeds()) {
			links.add(feed.getLink());
		}
		return links;
	}

	/**
	 * getView with a null convert view builds a new row on each call, so the check box returned
	 * shows the adapter's current state for that row.
	 */
	private static CheckBox check(ListView list, int position) {
		return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.check);
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsTheFeedsFoundTickedWhenSubscribedAndTickingSubscribes() throws Exception {
		// LAUNCHES is subscribed before searching, so its row must come up ticked.
		Feed subscribed = new Feed();
		subscribed.setLink(LAUNCHES);
		app.feedDataManager.insertFeed(subscribed);

		ManageSourceSearchActivity activity = Robolectric.buildActivity(ManageSourceSearchActivity.class).setup().get();
		((AutoCompleteTextView) activity.findViewById(R.id.query)).setText("rocket");
		activity.findViewById(R.id.search_button).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Waits for the adapter and for the search button to be enabled again, which marks the
		// search as finished.
		Host.await(() -> list.getAdapter() != null && activity.searchButton.isEnabled());

		// There are two hits for "rocket": Rocket Weekly by its title and Launch Log by its
		// subtitle; Kitchen matches neither.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Rocket Weekly", text(list, 0, R.id.title));
		assertEquals(ROCKETS, text(list, 0, R.id.link));
		assertEquals("News about rockets", text(list, 0, R.id.desc));
		assertFalse(check(list, 0).isChecked());
		assertTrue(check(list, 1).isChecked());

		// Ticking row 0 subscribes ROCKETS and unticking row 1 removes LAUNCHES, which leaves only
		// ROCKETS.
		check(list, 0).performClick();
		check(list, 1).performClick();
		assertEquals(List.of(ROCKETS), links());
	}

	@Test
	public void googleReaderListsTheAccountsThenItsSubscriptionsAndSelectAllSubscribes() throws Exception {
		AccountManager accounts = AccountManager.get(app);
		Account account = new Account("reader@example.com", "com.google");
		shadowOf(accounts).addAccount(account);
		// This account yields token-1 for the "reader" token type, so only the subscriptions
		// registered under token-1 should be listed.
		accounts.setAuthToken(account, "reader", "token-1");
		reader.subscribe("token-1", ROCKETS);
		reader.subscribe("token-1", COOKING);
		// LAUNCHES belongs to another token and must not show up, which is why the list below has
		// 2 rows.
		reader.subscribe("token-2", LAUNCHES);

		GoogleAccountActivity picker = Robolectric.buildActivity(GoogleAccountActivity.class).setup().get();
		ListView accountList = (ListView) picker.findViewById(R.id.google_account_list);
		assertEquals(1, accountList.getAdapter().getCount());
		picker.findViewById(R.id.google_account_add_account).performClick();
		// The add-account button hands off to the system's add-account settings screen.
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(picker).getNextStartedActivity().getAction());
		// Picking the account finishes the picker with RESULT_OK and puts the account name in the
		// ACCOUNT extra.
		shadowOf(accountList).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		String name = shadowOf(picker).getResultIntent().getStringExtra("ACCOUNT");

		Intent intent = new Intent(app, ManageSourceGoogleReaderActivity.class).putExtra("ACCOUNT", name);
		ManageSourceGoogleReaderActivity activity = Robolectric.buildActivity(ManageSourceGoogleReaderActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		Host.await(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("Rocket Weekly", text(list, 0, R.id.title));

		check(list, 0).performClick();
		assertEquals(List.of(ROCKETS), links());
		// Select all subscribes the remaining COOKING without adding ROCKETS a second time, so
		// there are exactly two links.
		activity.findViewById(R.id.select_all).performClick();
		assertTrue(links().containsAll(List.of(ROCKETS, COOKING)));
		assertEquals(2, links().size());
	}
}
