package com.wellaren.mobile.context;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.AnalyticsManager;
import com.wellaren.mobile.manager.AppConfig;
import com.wellaren.mobile.manager.AppSettings;
import com.wellaren.mobile.manager.AudioPlayerManager;
import com.wellaren.mobile.manager.CacheCleaner;
import com.wellaren.mobile.manager.CacheLocation;
import com.wellaren.mobile.manager.CacheManager;
import com.wellaren.mobile.manager.FeedDataManager;
import com.wellaren.mobile.manager.DiskCache;
import com.wellaren.mobile.manager.GoogleAccountManager;
import com.wellaren.mobile.manager.FeedUpdater;
import com.wellaren.mobile.manager.SpecialFeedManager;
import com.wellaren.mobile.manager.ThemeManager;

import java.util.Hashtable;
import java.util.List;

// The application: creates the objects its fields hold and opens the database.
public class ApplicationContext extends Application {
	/**
	 * Set in onCreate. Before then isReady() is false and isUnrestrictedNetwork() logs the failure
	 * and returns false.
	 */
	private static ApplicationContext instance;

	public AppSettings settings;
	public AppConfig config;
	public FeedDataManager feedDataManager;
	public FeedUpdater feedUpdater;
	public AudioPlayerManager audioPlayerManager;
	public ThemeManager textStyler;
	public CacheManager cacheManager;
	public CacheCleaner cacheCleaner;
	public GoogleAccountManager googleReader;
	public AnalyticsManager tracker;

	// the file caches: article images, their thumbnails and scaled copies, feed icons and podcasts
	public DiskCache imageCache;
	public DiskCache thumbnailCache;
	public DiskCache scaledImageCache;
	public DiskCache iconCache;
	public DiskCache enclosureCache;
	public DiskCache exportFileCache; // copies of article images handed to an outside viewer

	// the current article list and the feeds by id
	public List<FeedItem> feedItems;
	/**
	 * Keyed by feed id. Hashtable synchronizes each call but rejects null keys and values.
	 */
	public Hashtable<Long, Feed> feeds = new Hashtable<Long, Feed>();
	public Long scrollToItemId;
	public boolean isForeground;
	public int deviceType;
	public int screenWidth;
	public int screenHeight;
	public String feedItemAction;
	public SpecialFeedManager specialFeedManager;
	// licence and metadata records overriding the bundled config (unset: the bundled config applies)
	public com.wellaren.mobile.model.LicenseInfo licenseInfo;
	public com.wellaren.mobile.model.AppMetadata appMetadata;
	// the items the current tab shows: the target of the main menu's bulk actions
	public List<FeedItem> currentSelection;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			Configuration configuration = getResources().getConfiguration();
			// Keeps only the size bits of screenLayout: one of the SCREENLAYOUT_SIZE_ constants,
			// UNDEFINED included.
			deviceType = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			screenHeight = getResources().getDisplayMetrics().heightPixels;
			// Prefixed with the package name so the action is unique to this app, e.g.
			// "<package>.FEED_UPDATED".
			feedItemAction = getPackageName() + ".FEED_UPDATED";

			// Order matters: newFileCache reads config.applicationFolder and the storage setting,
			// so config and settings are built first, and the database is opened before the caches
			// and the objects below.
			config = new AppConfig(this);
			settings = new AppSettings(this);
			textStyler = new ThemeManager(this);
			textStyler.loadColors();
			tracker = new AnalyticsManager(this);
			feedDataManager = new FeedDataManager(this);
			feedDataManager.initDatabase();
			cacheManager = new CacheManager(this);
			imageCache = newFileCache("images/");
			thumbnailCache = newFileCache("thumbnails/");
			scaledImageCache = newFileCache("scaled/");
			iconCache = newFileCache("icons/");
			enclosureCache = newFileCache("podcasts/");
			exportFileCache = newFileCache("export/");
			cacheCleaner = new CacheCleaner(this);
			googleReader = new GoogleAccountManager(this);
			audioPlayerManager = new AudioPlayerManager(this);
			feedUpdater = new FeedUpdater(this);
			specialFeedManager = new SpecialFeedManager(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the database helper is shared through OpenHelperManager: let it go with the application
	@Override
	public void onTerminate() {
		OpenHelperManager.releaseHelper();
		super.onTerminate();
	}

	// a cache folder under the storage the settings choose
	private DiskCache newFileCache(String subPath) {
		DiskCache cache = new DiskCache(this, config.applicationFolder);
		// The storage choice is read when each cache is built.
		cache.setCacheLocation(settings.isSdCardForStorage() ? CacheLocation.SDCardCache : CacheLocation.LocalCache);
		cache.subPath = subPath;
		return cache;
	}

	/**
	 * True once onCreate has built feedDataManager; false before onCreate or when startup failed
	 * before that step.
	 */
	public static boolean isReady() {
		return instance != null && instance.feedDataManager != null;
	}

	// true when the network in use is Wi-Fi
	public static boolean isUnrestrictedNetwork() {
		try {
			ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// No active network gives null. Mobile data, or Wi-Fi that is not yet connected, gives
			// false.
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public static void releaseMemory() {
		// Only a hint to the runtime; a collection is not guaranteed.
		System.gc();
	}

	public String getAppVersion() {
		try {
			// Falls back to an empty string when the package info can't be read; versionName
			// itself may be null.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return "";
		}
	}

	// the number of feed updates running
	public int getActiveUpdates() {
		// 0 until feedUpdater exists, which includes a startup that failed before it was built.
		return feedUpdater == null ? 0 : feedUpdater.getActiveUpdates();
	}
}
