/*
 * Builds and migrates the app's SQLite database through OrmLite and hands out cached DAOs for its
 * five entity classes. A new database and an old one take the same migration path: onCreate makes
 * three tables in their earliest shape and then runs upgradeDB from version 0, while onUpgrade
 * runs it from the stored version. Each step in upgradeDB is guarded by its own version check and
 * the steps run in ascending order, so later steps can rely on columns and tables that earlier
 * ones added. Each DAO getter builds its DAO on first call and returns that instance afterwards.
 */
package com.wellaren.mobile.data;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Locale;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Equals the highest step in upgradeDB; raising it needs a matching new step at the end of
	 * that method, or existing databases stay on the old schema.
	 */
	private static final int DATABASE_VERSION = 32;
	/**
	 * Runs on every open, after the superclass onOpen has run.
	 */
	private static final String OPTIMIZATION_SQL = "PRAGMA count_changes=OFF; VACUUM;";
	public static final String DATABASE_NAME = "data.db";
	/**
	 * Used only in the version 26 step to read the localized names of the two default categories.
	 */
	private Context mContext;
	/**
	 * Each DAO field stays null until its getter is first called.
	 */
	private Dao<FeedItem, Long> mFeedItemDao;
	private Dao<Feed, Long> mFeedDao;
	private Dao<Category, Long> mCategoryDao;
	private Dao<FileCache, Long> mFileCacheDao;
	private Dao<Widget, Long> mWidgetDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	/**
	 * The steps are cumulative rather than exclusive: with oldVersion 27 the checks for 28, 29,
	 * 30, 31 and 32 all pass and run in that order, while oldVersion 0 runs every step.
	 */
	private void upgradeDB(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 22) {
			// set the default date
			db.execSQL("UPDATE Feed SET PubDate = strftime('%s', 'now') * 1000;");
			db.execSQL("UPDATE FeedItem SET PubDate = strftime('%s', 'now') * 1000;");

			// alter Feed Table
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'WebLink' VARCHAR;");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'StreamHash' VARCHAR;");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'SyncDate' BIGINT;");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'IsHidden' SMALLINT;");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'ImageLink' VARCHAR;");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'IsDownloadNewArticle' SMALLINT;");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'IsDownloadNewEnclosure' SMALLINT;");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'HttpAuthUserName' VARCHAR;");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'HttpAuthPassword' VARCHAR;");

			// alter FeedItem Table
			db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'IsQueued' SMALLINT;");
			db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'QueueOrder' INTEGER;");
			db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'ArticleStatus' SMALLINT;");
			db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'EnclosureStatus' SMALLINT;");
			db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'Article' VARCHAR;");

			// delete existing data
			db.execSQL("DELETE FROM FileCache;");
			db.execSQL("DELETE FROM FeedItem;");

			// create new table
			db.execSQL("CREATE TABLE Tag ('TagId' INTEGER PRIMARY KEY AUTOINCREMENT , 'Name' VARCHAR NOT NULL , 'TotalCount' INTEGER DEFAULT 0 , 'UnreadCount' INTEGER DEFAULT 0 );");
			db.execSQL("CREATE TABLE FeedItemTag ('TagId' INTEGER, 'FeedItemId' INTEGER);");

			// alter multi tables
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'CacheGuid' VARCHAR;");
			db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'CacheGuid' VARCHAR;");
			db.execSQL("ALTER TABLE FileCache ADD COLUMN 'CacheGuid' VARCHAR;");
		}
		if (oldVersion < 23) {
			// Drops the tag link table created in the previous step, together with any rows in it,
			// and rebuilds it with its own key column.
			db.execSQL("DROP TABLE FeedItemTag");
			db.execSQL("CREATE TABLE FeedItemTag ('FeedItemTagId' INTEGER PRIMARY KEY AUTOINCREMENT, 'TagId' INTEGER, 'FeedItemId' INTEGER);");
			db.execSQL("CREATE TABLE FeedTag ('FeedTagId' INTEGER PRIMARY KEY AUTOINCREMENT, 'TagId' INTEGER, 'FeedId' INTEGER);");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'Key' VARCHAR;");
		}
		if (oldVersion < 24) {
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'HTTPLastModified' VARCHAR;");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'HTTPETag' VARCHAR;");
		}
		if (oldVersion < 25) {
			// Indexes FeedItem by FeedId.
			db.execSQL("CREATE INDEX IDX_FeedItem_FeedId ON FeedItem('FeedId')");
			// IF EXISTS lets this step run whether or not these tables were created before.
			db.execSQL("DROP TABLE IF EXISTS 'Category'");
			db.execSQL("DROP TABLE IF EXISTS 'FeedItemTag'");
			db.execSQL("DROP TABLE IF EXISTS 'FeedTag'");
			db.execSQL("CREATE TABLE 'Category' ('CategoryId' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'Name' VARCHAR, 'Order' INTEGER, 'IsExpand' SMALLINT);");
			// If adding this column fails, the exception is logged and the rest of this step still
			// runs instead of ending the upgrade.
			try {
				db.execSQL("ALTER TABLE 'Feed' ADD COLUMN 'CategoryId' INTEGER;");
			} catch (Exception ex) {
				ErrorLogger.logException(ex);
			}
			db.execSQL("ALTER TABLE 'FeedItem' ADD COLUMN 'CreatedDate' INTEGER;");
			// Existing items take their publish date as their creation date.
			db.execSQL("UPDATE 'FeedItem' SET 'CreatedDate' = PubDate;");
			db.execSQL("ALTER TABLE 'FeedItem' ADD COLUMN 'ReadDate' INTEGER;");
			// Only items already marked read get a ReadDate, set to the upgrade time in
			// milliseconds; unread items keep a null ReadDate.
			db.execSQL("UPDATE 'FeedItem' SET 'ReadDate' = strftime('%s', 'now') * 1000 WHERE IsRead = 1;");
		}
		if (oldVersion < 26) {
			// sqlEscapeString quotes the localized name, so an apostrophe in a translation cannot
			// break the statement; this row uses CategoryId 0 and Order 32767.
			db.execSQL("INSERT INTO Category ( CategoryId , Name, [Order], IsExpand) VALUES (0, "
					+ DatabaseUtils.sqlEscapeString(mContext.getString(R.string.others)) + ", 32767, 1) ;");
			// A second fixed row with CategoryId -1 and Order -1, so the two default rows hold the
			// extreme Order values.
			db.execSQL("INSERT INTO Category ( CategoryId , Name, [Order], IsExpand) VALUES (-1, "
					+ DatabaseUtils.sqlEscapeString(mContext.getString(R.string.favorites)) + ", -1, 1) ;");
			// Puts every existing feed into the CategoryId 0 row inserted above.
			db.execSQL("UPDATE 'Feed' SET 'CategoryId' = 0;");
		}
		if (oldVersion < 27) {
			// DEFAULT 0 gives feeds that already exist a value of 0 instead of null.
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'IsSkipAutoUpdate' SMALLINT DEFAULT 0;");
		}
		if (oldVersion < 28) {
			db.execSQL("CREATE TABLE Widget ('WidgetId' INTEGER, 'FeedId' INTEGER, 'Position' INTEGER);");
			db.execSQL("ALTER TABLE Feed ADD COLUMN 'Order' INTEGER;");
		}
		if (oldVersion < 29) {
			db.execSQL("ALTER TABLE Category ADD COLUMN 'Color' INTEGER;");
		}
		// recreate Widget table with an autoincrement primary key
		if (oldVersion < 30) {
		    // rename old Widget table
		    db.execSQL("ALTER TABLE Widget RENAME TO Widget_TMP;");
		    
		    // create new Widget table
		    db.execSQL("CREATE TABLE Widget ('WidgetId' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'FeedId' INTEGER, 'Position' INTEGER);");
		    
		    // copy data to new Widget table
		    db.execSQL("INSERT INTO Widget (WidgetId, FeedId, Position) SELECT WidgetId, FeedId, Position FROM Widget_TMP;");
		    
		    // drop Widget_TMP table
		    db.execSQL("DROP TABLE Widget_TMP;");
		}
		// Clears StreamHash on every feed.
		if (oldVersion < 31) {
			db.execSQL("UPDATE Feed SET StreamHash = '';");
		}
		
		// rebuild FileCache table without the FeedItemId column
		if (oldVersion < 32) {
		    // create new FileCache_TMP table
		    db.execSQL("CREATE TEMPORARY TABLE FileCache_TMP(DownloadAttempt INTEGER DEFAULT 0 NOT NULL , DownloadStatus VARCHAR NOT NULL , FileCacheId INTEGER PRIMARY KEY AUTOINCREMENT , FileCacheName VARCHAR NOT NULL , FileLink VARCHAR NOT NULL , FileType VARCHAR NOT NULL, CacheGuid VARCHAR); ");
		    
		    // copy data from FileCache to FileCache_TMP
		    db.execSQL("INSERT INTO FileCache_TMP (DownloadAttempt, DownloadStatus, FileCacheId, FileCacheName, FileLink, FileType, CacheGuid) "
		    		+ "SELECT DownloadAttempt, DownloadStatus, FileCacheId, FileCacheName, FileLink, FileType, CacheGuid FROM FileCache; ");
		    
		    // drop FileCache
            db.execSQL("DROP TABLE FileCache;");
            
            // create new FileCache table
            db.execSQL("CREATE TABLE FileCache(DownloadAttempt INTEGER DEFAULT 0 NOT NULL , DownloadStatus VARCHAR NOT NULL , FileCacheId INTEGER PRIMARY KEY AUTOINCREMENT , FileCacheName VARCHAR NOT NULL , FileLink VARCHAR NOT NULL , FileType VARCHAR NOT NULL, CacheGuid VARCHAR); ");
            
            // copy data from FileCache_TMP to FileCache
		    db.execSQL("INSERT INTO FileCache (DownloadAttempt, DownloadStatus, FileCacheId, FileCacheName, FileLink, FileType, CacheGuid) "
		    		+ "SELECT DownloadAttempt, DownloadStatus, FileCacheId, FileCacheName, FileLink, FileType, CacheGuid FROM FileCache_TMP; ");
            
		    // Removes the temporary copy now that its rows are back in the rebuilt FileCache
		    // table.
		    db.execSQL("DROP TABLE FileCache_TMP;");
		}
	}

	/**
	 * On the first call getDao builds the DAO and the field caches it; each later call returns the
	 * cached instance.
	 */
	public Dao<Category, Long> getCategoryDao() throws SQLException {
		if (mCategoryDao == null) {
			mCategoryDao = getDao(Category.class);
		}
		return mCategoryDao;
	}

	public Dao<Feed, Long> getFeedDao() throws SQLException {
		if (mFeedDao == null) {
			mFeedDao = getDao(Feed.class);
		}
		return mFeedDao;
	}

	public Dao<FeedItem, Long> getFeedItemDao() throws SQLException {
		if (mFeedItemDao == null) {
			mFeedItemDao = getDao(FeedItem.class);
		}
		return mFeedItemDao;
	}

	public Dao<FileCache, Long> getFileCacheDao() throws SQLException {
		if (mFileCacheDao == null) {
			mFileCacheDao = getDao(FileCache.class);
		}
		return mFileCacheDao;
	}

	public Dao<Widget, Long> getWidgetDao() throws SQLException {
		if (mWidgetDao == null) {
			mWidgetDao = getDao(Widget.class);
		}
		return mWidgetDao;
	}

	/**
	 * The tables made here lack most current columns on purpose, because upgradeDB adds them; if
	 * columns were added here as well, the ALTER TABLE steps for them would fail on a new
	 * database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// create the tables if the database isn't created earlier
		db.execSQL("CREATE TABLE 'Feed' ('Encoding' VARCHAR , 'FavIcon' VARCHAR , 'FeedId' INTEGER PRIMARY KEY AUTOINCREMENT , 'FeedType' VARCHAR , 'Link' VARCHAR NOT NULL , 'PubDate' BIGINT , 'Title' VARCHAR , 'TotalCount' INTEGER DEFAULT 0 , 'UnreadCount' INTEGER DEFAULT 0 );");
		db.execSQL("CREATE TABLE 'FeedItem' ('Author' VARCHAR , 'CommentsLink' VARCHAR , 'Description' VARCHAR , 'EnclosureCurrentPosition' INTEGER , 'EnclosureDuration' INTEGER , 'EnclosureLength' INTEGER , 'EnclosureLink' VARCHAR , 'EnclosureType' VARCHAR , 'FeedId' INTEGER , 'FeedItemId' INTEGER PRIMARY KEY AUTOINCREMENT , 'Title' VARCHAR , 'Thumbnail' VARCHAR , 'Snippet' VARCHAR , 'PubDate' BIGINT NOT NULL , 'Key' VARCHAR , 'Link' VARCHAR , 'IsStar' SMALLINT , 'IsRead' SMALLINT , 'IsDeleted' SMALLINT );");
		db.execSQL("CREATE TABLE 'FileCache' ('DownloadAttempt' INTEGER DEFAULT 0 NOT NULL , 'DownloadStatus' VARCHAR NOT NULL , 'FeedItemId' INTEGER , 'FileCacheId' INTEGER PRIMARY KEY AUTOINCREMENT , 'FileCacheName' VARCHAR NOT NULL , 'FileLink' VARCHAR NOT NULL , 'FileType' VARCHAR NOT NULL );");
		// Passing 0 makes every migration step run, so a new database ends up with the same schema
		// as an upgraded one.
		upgradeDB(db, 0);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Sets the database locale from the device default before the superclass onOpen runs, then
		// the optimization statement runs.
		db.setLocale(Locale.getDefault());
		super.onOpen(db);
		db.execSQL(OPTIMIZATION_SQL);
	}
	
	/**
	 * newVersion is not passed on; upgradeDB always migrates up to DATABASE_VERSION.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		upgradeDB(db, oldVersion);
	}

}
