/*
 * Tests the app's database helper, reached through the application's FeedDataManager, in three
 * cases. The first is a freshly created schema with its seed categories, and the second an upgrade
 * run on a hand-built version 24 database. The third round-trips a feed and two items through the
 * ORMLite DAOs. It then runs FeedArticleStatusUpdate for the feed id -1 and checks which items it
 * changes.
 */
package com.wellaren.mobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dwrean.net.R;
import com.j256.ormlite.dao.Dao;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.manager.FeedArticleStatusUpdate;
import com.wellaren.mobile.manager.FeedDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	private FeedDataManager manager;
	private DatabaseHelper helper;

	@Before
	public void open() {
		// The helper is taken from the manager the application already built, so the tests use its
		// open database and not a second helper.
		manager = ((ApplicationContext) RuntimeEnvironment.getApplication()).feedDataManager;
		helper = manager.databaseHelper;
	}

	private String columns(SQLiteDatabase db, String table) {
		StringBuilder names = new StringBuilder();
		Cursor cursor = db.rawQuery("PRAGMA table_info('" + table + "')", null);
		while (cursor.moveToNext()) {
			// In each table_info row, column 0 is the column's index and column 1 is its name.
			names.append(cursor.getString(1)).append(' ');
		}
		cursor.close();
		return names.toString();
	}

	@Test
	public void freshDatabaseHasTheSchemaAndTheSeedCategories() throws Exception {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Because of the trailing space, the match needs Order to follow IsSkipAutoUpdate
		// directly.
		assertTrue(columns(db, "Feed").contains("IsSkipAutoUpdate Order "));
		assertFalse(columns(db, "FileCache").contains("FeedItemId"));
		// Exact equality pins both the set and the order of the Widget columns.
		assertEquals("WidgetId FeedId Position ", columns(db, "Widget"));

		// Ordering by id puts the -1 category first and the other seed second, which the
		// index-based asserts below rely on.
		List<Category> categories = helper.getCategoryDao().queryBuilder().orderBy("CategoryId", true).query();
		assertEquals(2, categories.size());
		assertEquals(-1L, categories.get(0).getCategoryId().longValue());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.favorites), categories.get(0).getName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.others), categories.get(1).getName());
		// 32767 is Short.MAX_VALUE.
		assertEquals(32767, categories.get(1).getOrder());
		assertTrue(categories.get(1).getIsExpand());
	}

	@Test
	public void upgradeFromVersion24GivesEachItemItsPubDateAsCreatedDate() throws Exception {
		// the tables of version 24, with the columns that the later steps touch
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE Feed (FeedId INTEGER PRIMARY KEY AUTOINCREMENT, StreamHash VARCHAR)");
		db.execSQL("CREATE TABLE FeedItem (FeedItemId INTEGER PRIMARY KEY AUTOINCREMENT, FeedId INTEGER, PubDate BIGINT NOT NULL, IsRead SMALLINT)");
		db.execSQL("CREATE TABLE FileCache (DownloadAttempt INTEGER DEFAULT 0 NOT NULL, DownloadStatus VARCHAR NOT NULL, FeedItemId INTEGER, FileCacheId INTEGER PRIMARY KEY AUTOINCREMENT, FileCacheName VARCHAR NOT NULL, FileLink VARCHAR NOT NULL, FileType VARCHAR NOT NULL, CacheGuid VARCHAR)");
		// One item with PubDate 1300000000000 and no CreatedDate column. The assert below expects
		// the upgrade to add the column and copy that value into it.
		db.execSQL("INSERT INTO FeedItem (FeedId, PubDate, IsRead) VALUES (1, 1300000000000, 0)");

		// Upgrades the hand-built database from 24 to 32 while passing the app helper's own
		// connection source.
		helper.onUpgrade(db, helper.getConnectionSource(), 24, 32);
		Cursor cursor = db.rawQuery("SELECT CreatedDate FROM FeedItem", null);
		// If the upgrade left no row, getLong after a failed moveToFirst would throw instead of
		// failing the assert.
		cursor.moveToFirst();
		assertEquals(1300000000000L, cursor.getLong(0));
		cursor.close();
		db.close();
	}

	@Test
	public void feedAndItemsRoundTripAndPubDateMeetsTheRawSql() throws Exception {
		Dao<Feed, Long> feedDao = helper.getFeedDao();
		Dao<FeedItem, Long> itemDao = helper.getFeedItemDao();
		Feed feed = new Feed();
		feed.setLink("http://127.0.0.1/rss");
		feed.setTitle("News");
		feed.setIsDownloadNewArticle(true);
		feedDao.create(feed);

		// The old item sits 3 days before now: 3 * 24 * 3600 * 1000L = 259200000 ms, and the L
		// makes the arithmetic long.
		long now = System.currentTimeMillis();
		FeedItem old = new FeedItem();
		old.setFeed(feed);
		old.setTitle("old");
		old.setPubDate(new Date(now - 3 * 24 * 3600 * 1000L));
		old.setIsRead(true);
		itemDao.create(old);
		FeedItem fresh = new FeedItem();
		fresh.setFeed(feed);
		fresh.setTitle("fresh");
		fresh.setPubDate(new Date(now));
		fresh.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
		itemDao.create(fresh);

		Feed stored = feedDao.queryForId(feed.getFeedId());
		assertEquals("News", stored.getTitle());
		assertTrue(stored.getIsDownloadNewArticle());
		FeedItem storedItem = itemDao.queryForId(fresh.getFeedItemId());
		assertEquals(feed.getFeedId(), storedItem.getFeed().getFeedId());
		// Exact millisecond equality shows that PubDate is stored at full precision, not cut to
		// seconds.
		assertEquals(now, storedItem.getPubDate().getTime());
		assertEquals(EnclosureStatusEnum.DownloadPending, storedItem.getEnclosureStatus());

		// the Latest feed (-1) takes the items of the last day: the stored PubDate compares with milliseconds
		Feed latest = new Feed();
		latest.setFeedId(-1L);
		new FeedArticleStatusUpdate(manager, latest, ArticleStatusEnum.DownloadPending).call();
		assertEquals(ArticleStatusEnum.DownloadPending, itemDao.queryForId(fresh.getFeedItemId()).getArticleStatus());
		// The old item, 3 days back, falls outside the last day, so it keeps None while the fresh
		// item changes.
		assertEquals(ArticleStatusEnum.None, itemDao.queryForId(old.getFeedItemId()).getArticleStatus());
	}
}
