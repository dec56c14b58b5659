/*
 * Loads the app's bundled settings once, when the object is built: it reads the raw metadata
 * resource as text, decrypts it with a key joined from parts held in several classes, and parses
 * the result as JSON into the string fields, the feed source list and the language list. Accessors
 * then turn those strings into booleans, a view mode, or null for blank values. Ad fields are
 * forced to fixed vendor values when the configured package name differs from the running package,
 * when a subscription has lapsed, or when loading throws. getAdSettings picks the ad ids to show,
 * using license data on the context when present and the bundled fields otherwise.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.activity.AboutActivity;
import com.wellaren.mobile.activity.AllActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.common.ConfigDecryptor;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.model.AdSettings;
import com.wellaren.mobile.model.FeedSubscription;
import com.wellaren.mobile.model.LanguageEntry;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppConfig {
	String applicationGuid;
	private String applicationType;
	private String subscriptionExpireDate;
	private String packageName;
	public String sourceVersionName;
	String sourceVersionCode;
	String wakeLockTag;
	public String applicationFolder;
	private String eliteLink;
	private String contactUsEmail;
	private String shareUsLink;
	private String skipImageDimension;
	private String allowManageSources;
	public String showMenuHelpUs;
	public String syncSourceOnUpgrade;
	private String articleShowSource;
	private String showAd;
	private String adLocation;
	private String trialPeriod;
	public String appSyncUrl;
	private String userAdAllocation;
	private String vendorAdmobIdBanner;
	private String vendorAdmobIdFullBanner;
	String vendorGoogleAnalyticCode;
	private String userAdmobIdBanner;
	private String userAdmobIdFullBanner;
	String userGoogleAnalyticCode;
	public String showTabLatest;
	public String showTabUnread;
	public String showTabStar;
	public String showTabPodcast;
	public String showTabAll;
	private String showTabSource;
	public String showTabWeb;
	public String defaultTheme;
	public String showTabs; // comma-separated tab names
	public String defaultUpdateInterval;
	private String defaultGroupFeed;
	private String defaultAutoUpdate;
	private String defaultDisplayMode;
	private String galleryNavigator;
	public String tabOnColor;
	public String tabOffColor;
	private String tabIconAlpha;
	private String allowFeedProperty;
	private String allowMobilize;
	private String allowDownloadArticle;
	public String allowRatingReminder;
	private String allowFavorite;
	private String supportPodcast;
	private String feedbackEmail;
	private String helpLink;
	private String viewImageOnTouch;
	public String webTabUrl;
	public String imageViewerScheme;
	public String proLicensePackageName;
	public String proLink;
	public String backupPath; // the database backup on external storage

	/**
	 * Stays null unless the config has a SOURCE_PROVIDER array, and is reset to null if reading
	 * that array fails.
	 */
	public List<String> sourceProviders;
	public List<FeedSubscription> sources;
	public List<LanguageEntry> languages;

	/**
	 * One of the parts joined, in a fixed order, into the decryption key in loadConfig, so
	 * changing it changes the key handed to ConfigDecryptor.
	 */
	public String cipherKey = "WeChap3awEbr";

	public ApplicationContext context;

	/**
	 * All loading happens here, so every field is set, or left at its fallback, before the
	 * constructor returns.
	 */
	public AppConfig(ApplicationContext context) {
		this.context = context;
		loadConfig();
	}

	/**
	 * Returns 0 when the field is null or not an integer, so "30" gives 30 and "abc" gives 0;
	 * getAdSettings may call this up to three times per request, and each call parses the same
	 * string again.
	 */
	private int parseAdAllocation() {
		int allocation = 0;
		try {
			if (userAdAllocation != null) {
				allocation = Integer.parseInt(userAdAllocation);
			}
		} catch (Exception ex) {
			allocation = 0;
		}
		return allocation;
	}

	private void loadConfig() {
		try {
			StringBuilder builder = new StringBuilder();
			InputStream file = context.getResources().openRawResource(R.raw.metadata);
			DataInputStream in = new DataInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String strline;

			// Lines are joined with no separator, so line breaks in the resource never reach the
			// decryptor.
			while ((strline = reader.readLine()) != null) {
				builder = builder.append(strline);
			}
			in.close();
			reader.close();
			file.close();

			// The parts are joined in this exact order, and any change in order or in a part
			// yields a different key.
			String ckey = AboutActivity.tagValue + AllActivity.cipherKeyPart + MainActivity.prefKey + cipherKey + CipherKeyPartOne.keyPart + CipherKeyPartTwo.keyPart + CipherKeyPartThree.keyPart;
			ConfigDecryptor decryptor = new ConfigDecryptor(ckey);
			String decryptContent = decryptor.decrypt(builder.toString());

			JSONObject config = new JSONObject(decryptContent);
			// getString throws when a key is missing. The outer catch then applies the ad
			// fallback, and every field read after the missing key keeps its earlier value, which
			// is null on first load.
			applicationGuid = config.getString("CONFIG_APPLICATION_GUID");
			applicationType = config.getString("CONFIG_APPLICATION_TYPE");
			subscriptionExpireDate = config.getString("CONFIG_SUBSCRIPTION_EXPIRE_DATE");
			packageName = config.getString("CONFIG_PACKAGE_NAME");
			sourceVersionName = config.getString("CONFIG_SOURCE_VERSION_NAME");
			sourceVersionCode = config.getString("CONFIG_SOURCE_VERSION_CODE");
			wakeLockTag = config.getString("CONFIG_WAKE_LOCK_TAG");
			applicationFolder = config.getString("CONFIG_APPLICATION_FOLDER");
			// Built from the external storage root plus the configured folder. For example, folder
			// "Reader" gives "<storage root>/Reader/Database.db".
			backupPath = android.os.Environment.getExternalStorageDirectory() + "/" + applicationFolder + "/Database.db";
			eliteLink = config.getString("CONFIG_ELITE_LINK");
			contactUsEmail = config.getString("CONFIG_CONTACT_US_EMAIL");
			shareUsLink = config.getString("CONFIG_SHARE_US_LINK");
			skipImageDimension = config.getString("CONFIG_SKIP_IMAGE_DIMENSION");
			allowManageSources = config.getString("CONFIG_ALLOW_MANAGE_SOURCES");
			showMenuHelpUs = config.getString("CONFIG_SHOW_MENU_HELP_US");
			allowFavorite = config.getString("CONFIG_ALLOW_FAVORITE");
			syncSourceOnUpgrade = config.getString("CONFIG_SYNC_SOURCE_ON_UPGRADE");
			articleShowSource = config.getString("CONFIG_ARTICLE_SHOW_SOURCE");
			showAd = config.getString("CONFIG_SHOW_AD");
			trialPeriod = config.getString("CONFIG_TRIAL_PERIOD");
			appSyncUrl = config.getString("CONFIG_APP_SYNC_URL");
			userAdAllocation = config.getString("CONFIG_USER_AD_ALLOCATION");
			vendorAdmobIdBanner = config.getString("CONFIG_VENDOR_ADMOB_ID_BANNER");
			vendorAdmobIdFullBanner = config.getString("CONFIG_VENDOR_ADMOB_ID_FULL_BANNER");
			userAdmobIdBanner = config.getString("CONFIG_USER_ADMOB_ID_BANNER");
			userAdmobIdFullBanner = config.getString("CONFIG_USER_ADMOB_ID_FULL_BANNER");
			showTabLatest = config.getString("CONFIG_SHOW_TAB_LATEST");
			showTabUnread = config.getString("CONFIG_SHOW_TAB_UNREAD");
			showTabStar = config.getString("CONFIG_SHOW_TAB_STAR");
			showTabPodcast = config.getString("CONFIG_SHOW_TAB_PODCAST");
			showTabAll = config.getString("CONFIG_SHOW_TAB_ALL");
			showTabSource = config.getString("CONFIG_SHOW_TAB_SOURCE");
			showTabWeb = config.getString("CONFIG_SHOW_TAB_WEB");
			showTabs = config.getString("CONFIG_SHOW_TABS");
			webTabUrl = config.getString("CONFIG_WEB_TAB_URL");
			proLicensePackageName = config.getString("CONFIG_PRO_LICENSE_PACKAGE_NAME");
			proLink = config.getString("CONFIG_PRO_LINK");
			feedbackEmail = config.getString("CONFIG_FEEDBACK_EMAIL");
			helpLink = config.getString("CONFIG_HELP_LINK");
			defaultTheme = config.getString("CONFIG_DEFAULT_THEME");
			defaultUpdateInterval = config.getString("CONFIG_DEFAULT_UPDATE_INTERVAL");
			defaultGroupFeed = config.getString("CONFIG_DEFAULT_GROUP_FEED");
			defaultAutoUpdate = config.getString("CONFIG_DEFAULT_AUTO_UPDATE");
			defaultDisplayMode = config.getString("CONFIG_DEFAULT_DISPLAY_MODE");
			adLocation = config.getString("CONFIG_AD_LOCATION");
			galleryNavigator = config.getString("CONFIG_GALLERY_NAVIGATOR");
			tabOnColor = config.getString("CONFIG_TAB_ON_COLOR");
			tabOffColor = config.getString("CONFIG_TAB_OFF_COLOR");
			tabIconAlpha = config.getString("CONFIG_TAB_ICON_ALPHA");
			allowFeedProperty = config.getString("CONFIG_ALLOW_FEED_PROPERTY");
			allowMobilize = config.getString("CONFIG_ALLOW_MOBILIZE");
			allowDownloadArticle = config.getString("CONFIG_ALLOW_DOWNLOAD_ARTICLE");
			allowRatingReminder = config.getString("CONFIG_ALLOW_RATTINGREMINDER");
			vendorGoogleAnalyticCode = config.getString("CONFIG_VENDOR_GOOGLE_ANALYTIC_UA_CODE");
			userGoogleAnalyticCode = config.getString("CONFIG_USER_GOOGLE_ANALYTIC_UA_CODE");
			supportPodcast = config.getString("CONFIG_SUPPORT_PODCAST");
			viewImageOnTouch = config.getString("CONFIG_VIEW_IMAGE_ON_TOUCH");
			imageViewerScheme = config.getString("CONFIG_IMAGE_VIEWER_SCHEME");

			sources = new ArrayList<FeedSubscription>();
			// Every entry must have all nine keys; a missing key or a non-boolean flag throws and
			// aborts the rest of the load through the outer catch.
			JSONArray sArray = config.getJSONArray("SOURCE");
			for (int i = 0; i < sArray.length(); i++) {
				FeedSubscription source = new FeedSubscription();
				source.title = sArray.getJSONObject(i).getString("Title");
				source.localeCode = sArray.getJSONObject(i).getString("LocaleCode");
				source.categoryName = sArray.getJSONObject(i).getString("GroupTitle");
				source.defaultTag = sArray.getJSONObject(i).getString("DefaultTag");
				source.link = sArray.getJSONObject(i).getString("Url");
				source.encoding = sArray.getJSONObject(i).getString("Encoding");
				source.downloadNewArticle = sArray.getJSONObject(i).getBoolean("IsAutoDownloadArticle");
				source.downloadNewEnclosure = sArray.getJSONObject(i).getBoolean("IsAutoDownloadPodcast");
				source.selected = sArray.getJSONObject(i).getBoolean("IsSelected");
				sources.add(source);
			}

			languages = new ArrayList<LanguageEntry>();
			JSONArray lArray = config.getJSONArray("LANGUAGE");
			for (int i = 0; i < lArray.length(); i++) {
				LanguageEntry lang = new LanguageEntry();
				lang.entry = lArray.getJSONObject(i).getString("Entry");
				lang.value = lArray.getJSONObject(i).getString("Value");
				languages.add(lang);
			}

			// The provider list is optional and has its own try, so a malformed list only clears
			// sourceProviders and does not trigger the ad fallback.
			try {
				if (config.isNull("SOURCE_PROVIDER") == false) {
					sourceProviders = new ArrayList<String>();
					JSONArray pArray = config.getJSONArray("SOURCE_PROVIDER");
					for (int i = 0; i < pArray.length(); i++) {
						sourceProviders.add(pArray.getJSONObject(i).getString("Entry"));
					}
				}
			} catch (Exception e) {
				sourceProviders = null;
				ErrorLogger.logError(e);
			}

			// When the configured package differs from the running one, ads are forced on with the
			// vendor ids and a user allocation of zero, so the bundled user ids are never chosen.
			if (packageName.equals(context.getPackageName()) == false) {
				showAd = "true";
				vendorAdmobIdBanner = "YOUR_ADMOB_PUBLISHER_ID";
				vendorAdmobIdFullBanner = "YOUR_ADMOB_PUBLISHER_ID";
				userAdAllocation = "0";
				userAdmobIdBanner = "";
				userAdmobIdFullBanner = "";
			}

			// The dates are compared as strings, which orders them correctly because yyyy/MM/dd is
			// fixed-width and zero-padded. A date equal to today compares as 0, so the expiry day
			// itself does not count as lapsed.
			Date current = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			String currentDateStr = sdf.format(current);

			// Applies only when the application type is not "1" and an expiry date is set; an
			// empty date never expires.
			if ((applicationType.equals("1") == false) && (subscriptionExpireDate.equals("") == false) && (subscriptionExpireDate.compareTo(currentDateStr) < 0)) {
				showAd = "true";
				vendorAdmobIdBanner = "YOUR_ADMOB_PUBLISHER_ID";
				vendorAdmobIdFullBanner = "YOUR_ADMOB_PUBLISHER_ID";
				userAdAllocation = "0";
				userAdmobIdBanner = "";
				userAdmobIdFullBanner = "";
			}

		} catch (Exception ex) {
			showAd = "true";
			vendorAdmobIdBanner = "YOUR_ADMOB_PUBLISHER_ID";
			vendorAdmobIdFullBanner = "YOUR_ADMOB_PUBLISHER_ID";
			userAdAllocation = "0";
			userAdmobIdBanner = "";
			userAdmobIdFullBanner = "";
			ErrorLogger.logError(ex);
		}
	}

	/**
	 * Case-insensitive, so "TRUE" and "True" both count; the other boolean accessors below follow
	 * the same rule.
	 */
	public boolean isAutoUpdate() {
		return defaultAutoUpdate.toLowerCase().equals("true");
	}

	/**
	 * Only the exact, case-sensitive string "GRID" selects grid mode; "grid" or any other value
	 * gives List.
	 */
	public ViewMode getDisplayMode() {
		return defaultDisplayMode.equals("GRID") ? ViewMode.Grid : ViewMode.List;
	}

	public boolean isDefaultGroupFeed() {
		return defaultGroupFeed.toLowerCase().equals("true");
	}

	public boolean isAllowFeedProperty() {
		return allowFeedProperty.toLowerCase().equals("true");
	}

	// the pro version is a separate package: the app is pro only while that package is installed
	public boolean isPro() {
		try {
			context.getPackageManager().getPackageInfo(proLicensePackageName, 0);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean isViewImageOnTouch() {
		return viewImageOnTouch.toLowerCase().equals("true");
	}

	public boolean isAllowMobilize() {
		return allowMobilize.toLowerCase().equals("true");
	}

	public boolean isAllowDownloadArticle() {
		return allowDownloadArticle.toLowerCase().equals("true");
	}

	public boolean isAllowFavorite() {
		return allowFavorite.toLowerCase().equals("true");
	}

	public boolean isAllowManageSources() {
		return allowManageSources.toLowerCase().equals("true");
	}

	public boolean isShowTabSource() {
		return showTabSource.toLowerCase().equals("true");
	}

	public boolean isSupportPodcast() {
		return supportPodcast.toLowerCase().equals("true");
	}

	/**
	 * Both conditions must hold. For example, showTabs "LATEST, SOURCE" splits to "LATEST" and "
	 * SOURCE", and the trim lets the second match, but the result is still false unless
	 * showTabSource is "true".
	 */
	public boolean isSourceTabVisible() {
		boolean visible = false;
		// Get tabs
		String[] tabs = showTabs.split(",");
		for (String tab : tabs) {
			if (tab.trim().equals("SOURCE") && isShowTabSource()) {
				visible = true;
				break;
			}
		}
		return visible;
	}

	public boolean isTabIconAlphaEnabled() {
		return tabIconAlpha.toLowerCase().equals("true");
	}

	/**
	 * Null or whitespace-only addresses become null, so callers only need a null check to hide the
	 * feedback option.
	 */
	public String getFeedbackEmail() {
		if (feedbackEmail == null || feedbackEmail.trim().equals("")) {
			return null;
		} else {
			return feedbackEmail;
		}
	}

	/**
	 * Same rule as getFeedbackEmail: a blank link is reported as null.
	 */
	public String getHelpLink() {
		if (helpLink == null || helpLink.trim().equals("")) {
			return null;
		} else {
			return helpLink;
		}
	}

	/**
	 * Returns a new AdSettings on each call. Because the random branches reseed from the clock
	 * each time, two calls can return different ids.
	 */
	public AdSettings getAdSettings() {
		AdSettings adSettings = new AdSettings();
		try {
			if (context.licenseInfo != null) {
				// An invalid or expired license always shows ads with the license's vendor ids,
				// whatever the other license flags say.
				if (context.licenseInfo.IsValid == false || context.licenseInfo.IsExpired == true) {
					/*
					 * License invalid or expired: use vendor ad ids
					 */
					adSettings.showAd = true;
					adSettings.bannerAdId = context.licenseInfo.VendorAdmobIdBanner;
					adSettings.fullBannerAdId = context.licenseInfo.VendorAdmobIdFullBanner;
				} else {
					/*
					 * Use license data
					 */
					if (context.licenseInfo.IsShowAd == true) {
						adSettings.showAd = true;
						// A null or non-positive allocation means the user never gets a share of
						// the ad slots.
						if (context.licenseInfo.UserAdAllocation == null || context.licenseInfo.UserAdAllocation <= 0) {
							// Use vendor id
							adSettings.bannerAdId = context.licenseInfo.VendorAdmobIdBanner;
							adSettings.fullBannerAdId = context.licenseInfo.VendorAdmobIdFullBanner;
						} else {
							// An allocation above 100 always uses user ids. The license's banner
							// id wins when it is not blank; otherwise both ids come from the
							// bundled user fields, and the license's full-banner id is then
							// ignored.
							if (context.licenseInfo.UserAdAllocation > 100) {
								// Get user admob id
								if (context.licenseInfo.UserAdmobIdBanner != null && context.licenseInfo.UserAdmobIdBanner.trim().length() > 0) {
									adSettings.bannerAdId = context.licenseInfo.UserAdmobIdBanner;
									adSettings.fullBannerAdId = context.licenseInfo.UserAdmobIdFullBanner;
								} else {
									adSettings.bannerAdId = userAdmobIdBanner;
									adSettings.fullBannerAdId = userAdmobIdFullBanner;
								}
							} else {
								Random rand = new Random(new Date().getTime());
								// randomNum is uniform over 1 to 100, and user ids are chosen only
								// when it is strictly below the allocation. An allocation of 30
								// therefore picks user ids for values 1 to 29, or 29 times in 100,
								// and 100 gives 99 in 100.
								int randomNum = rand.nextInt(100) + 1;

								if (randomNum < context.licenseInfo.UserAdAllocation) {
									if (context.licenseInfo.UserAdmobIdBanner != null && context.licenseInfo.UserAdmobIdBanner.trim().length() > 0) {
										adSettings.bannerAdId = context.licenseInfo.UserAdmobIdBanner;
										adSettings.fullBannerAdId = context.licenseInfo.UserAdmobIdFullBanner;
									} else {
										adSettings.bannerAdId = userAdmobIdBanner;
										adSettings.fullBannerAdId = userAdmobIdFullBanner;
									}
								} else {
									adSettings.bannerAdId = context.licenseInfo.VendorAdmobIdBanner;
									adSettings.fullBannerAdId = context.licenseInfo.VendorAdmobIdFullBanner;
								}
							}
						}
					} else {
						adSettings.showAd = false;
						adSettings.bannerAdId = null;
						adSettings.fullBannerAdId = null;
					}
				}
			} else {
				/*
				 * Use bundled config data
				 */
				if (showAd.toLowerCase().equals("true")) {
					adSettings.showAd = true;
					if (parseAdAllocation() == 0) {
						// Use vendor id
						adSettings.bannerAdId = vendorAdmobIdBanner;
						adSettings.fullBannerAdId = vendorAdmobIdFullBanner;
					} else {
						if (parseAdAllocation() > 100) {
							// Get user admob id
							adSettings.bannerAdId = userAdmobIdBanner;
							adSettings.fullBannerAdId = userAdmobIdFullBanner;
						} else {
							Random rand = new Random(new Date().getTime());
							int randomNum = rand.nextInt(100) + 1;

							// Same strict comparison as the license branch: an allocation of 50
							// picks the user ids for values 1 to 49.
							if (randomNum < parseAdAllocation()) {
								// Get user admob id
								adSettings.bannerAdId = userAdmobIdBanner;
								adSettings.fullBannerAdId = userAdmobIdFullBanner;
							} else {
								// Use vendor id
								adSettings.bannerAdId = vendorAdmobIdBanner;
								adSettings.fullBannerAdId = vendorAdmobIdFullBanner;
							}
						}
					}
				} else {
					adSettings.showAd = false;
					adSettings.bannerAdId = null;
					adSettings.fullBannerAdId = null;
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
			adSettings.showAd = true;
			adSettings.bannerAdId = "YOUR_ADMOB_PUBLISHER_ID";
			adSettings.fullBannerAdId = "YOUR_ADMOB_PUBLISHER_ID";
		}
		return adSettings;
	}
}
