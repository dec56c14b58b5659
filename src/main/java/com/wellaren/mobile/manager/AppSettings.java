/*
 * Reads and writes the app's user settings in the default SharedPreferences of the stored context,
 * converting stored strings, ints and booleans into primitives or enum values. Each getter opens
 * the preferences on every call and caches nothing, so a value written by a setter is visible to
 * the next getter. Each setter opens an Editor, puts one key and commits it synchronously. Getter
 * defaults come from literals, the device locale, context.config or colour resources. Some numeric
 * choices are stored as strings and parsed on read, so a key must always be written with the type
 * its getter reads.
 */
package com.wellaren.mobile.manager;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.ArticleListItemLayout;
import com.wellaren.mobile.context.ArticleSortOrder;
import com.wellaren.mobile.context.FeedGroupSortOrder;
import com.wellaren.mobile.context.FeedListItemLayout;
import com.wellaren.mobile.context.FeedSortOrder;
import com.wellaren.mobile.context.MobilizerType;
import com.wellaren.mobile.context.NavigationMode;
import com.wellaren.mobile.context.PlaylistOrder;
import com.wellaren.mobile.context.RepeatMode;
import com.wellaren.mobile.context.ShuffleMode;
import com.wellaren.mobile.context.SwipeAction;
import com.dwrean.net.R;

import java.util.Date;
import java.util.Locale;

public final class AppSettings {

	/**
	 * Used for every preferences lookup and also dereferenced for config, resources and settings;
	 * it is set once in the constructor, and every method fails if it is null.
	 */
	private ApplicationContext context;

	public static String defaultToken = "ewudr2sW";

	public AppSettings(ApplicationContext context) {
		this.context = context;
	}

	public final int getFontColorSecondary() {
		// The fallback is the theme's footer colour, chosen by comparing
		// context.settings.getColorTheme() with "DARK_THEME". Java evaluates the fallback before
		// getInt runs, so the theme lookup and the colour resource read happen on every call, even
		// when a colour is already stored. Any theme other than "DARK_THEME" gets the light
		// colour.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("SETTINGS_DISPLAY_FONTCOLOR_SECONDARY",
				context.settings.getColorTheme().equals("DARK_THEME") ? context.getResources().getColor(R.color.theme_dark_footer) : context.getResources().getColor(R.color.theme_light_footer));
	}

	public final boolean isGroupFeeds() {
		// With no stored value, grouping follows the default in context.config, so a fresh install
		// gets the configured behaviour.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_GROUPFEEDS", context.config.isDefaultGroupFeed());
	}

	public final boolean hasRatingReminderShown() {
		// This flag is one-way: setRatingReminderShown only ever writes true, and no method in
		// this class writes false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HAS_RATTING_REMINDER_SHOWN", false);
	}

	public final void setRatingReminderShown() {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("HAS_RATTING_REMINDER_SHOWN", true);
		editor.commit();
	}

	public final boolean hasPlaylistHintShown() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HAS_PLAYLIST_HINT_SHOWN", false);
	}

	/**
	 * Like the rating flag, this is only ever set to true. The key must match the one read by
	 * hasPlaylistHintShown.
	 */
	public final void setPlaylistHintShown() {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("HAS_PLAYLIST_HINT_SHOWN", true);
		editor.commit();
	}

	public final int getReadArticleCount() {
		// Stored as an int by setReadArticleCount and read with getInt. Writing this key with
		// another type would make getInt throw ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("STATISTIC_READ_ARTICLE_COUNT", 0);
	}

	public final boolean isHapticOnLimit() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_HAPTICONLIMIT", true);
	}

	public final String getLanguage() {
		//get the current language
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		// With nothing stored, the value is built from the default locale as language, underscore
		// and country, for example "en" and "US" give "en_US". An empty country gives a trailing
		// underscore, such as "en_".
		return PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_LANGUAGE", language + "_" + country);
	}

	public final ArticleListItemLayout getArticleListItemLayout() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// "CLASSIC_SIMPLE" is the only value that gives ClassicSimple. A missing key,
		// "CLASSIC_RICH" or any unknown string falls through to ClassicRich. The key is read again
		// for each comparison.
		if (prefs.getString(
				"SETTINGS_DISPLAY_ARTICLELISTITEMLAYOUT",
				"CLASSIC_RICH").equals("CLASSIC_RICH"))
			return ArticleListItemLayout.ClassicRich;
		else if (prefs.getString(
				"SETTINGS_DISPLAY_ARTICLELISTITEMLAYOUT",
				"CLASSIC_RICH").equals("CLASSIC_SIMPLE"))
			return ArticleListItemLayout.ClassicSimple;

		return ArticleListItemLayout.ClassicRich;
	}

	public final FeedListItemLayout getFeedListItemLayout() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Same mapping as the article layout but on its own key: only "CLASSIC_SIMPLE" selects
		// ClassicSimple, and anything else yields ClassicRich.
		if (prefs.getString(
				"SETTINGS_DISPLAY_FEEDLISTITEMLAYOUT",
				"CLASSIC_RICH").equals("CLASSIC_RICH"))
			return FeedListItemLayout.ClassicRich;
		else if (prefs.getString(
				"SETTINGS_DISPLAY_FEEDLISTITEMLAYOUT",
				"CLASSIC_RICH").equals("CLASSIC_SIMPLE"))
			return FeedListItemLayout.ClassicSimple;

		return FeedListItemLayout.ClassicRich;
	}

	public final SwipeAction getSwipeLeftToRightAction() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Each branch reads the key again and compares it with one action code. A missing key
		// defaults to "NONE", which matches no branch and returns SwipeAction.None, as does any
		// unrecognised string.
		if (prefs.getString(
				"SETTINGS_DISPLAY_SWIPELEFTTORIGHT",
				"NONE").equals("TOGGLE_READ"))
			return SwipeAction.ToggleRead;
		else if (prefs.getString(
				"SETTINGS_DISPLAY_SWIPELEFTTORIGHT",
				"NONE").equals("TOGGLE_STAR"))
			return SwipeAction.ToggleStar;
		else if (prefs.getString(
				"SETTINGS_DISPLAY_SWIPELEFTTORIGHT",
				"NONE").equals("DELETE"))
			return SwipeAction.Delete;

		return SwipeAction.None;
	}

	public final SwipeAction getSwipeRightToLeftAction() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Mirrors the left-to-right mapping on a separate key, so the two swipe directions are set
		// independently.
		if (prefs.getString(
				"SETTINGS_DISPLAY_SWIPERIGHTTOLEFT",
				"NONE").equals("TOGGLE_READ"))
			return SwipeAction.ToggleRead;
		else if (prefs.getString(
				"SETTINGS_DISPLAY_SWIPERIGHTTOLEFT",
				"NONE").equals("TOGGLE_STAR"))
			return SwipeAction.ToggleStar;
		else if (prefs.getString(
				"SETTINGS_DISPLAY_SWIPERIGHTTOLEFT",
				"NONE").equals("DELETE"))
			return SwipeAction.Delete;

		return SwipeAction.None;
	}

	public final ArticleSortOrder getArticleSortOrder() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The choice is stored as a numeric string and parsed here. A non-numeric stored string
		// throws NumberFormatException rather than falling back. With nothing stored, "3" parses
		// to 3 and selects PubDateDescending.
		int selectedSort = Integer.parseInt(prefs.getString(
				"SETTINGS_DISPLAY_SORTARTICLEBY", "3"));

		switch (selectedSort) {
		case 0:
			return ArticleSortOrder.UnreadFirst;
		case 1:
			return ArticleSortOrder.ReadFirst;
		case 2:
			return ArticleSortOrder.PubDateAscending;
		case 3:
			return ArticleSortOrder.PubDateDescending;
		case 4:
			return ArticleSortOrder.Title;
		case 5:
			return ArticleSortOrder.DownloadDateAscending;
		case 6:
			return ArticleSortOrder.DownloadDateDescending;
		}
		// Reached for any parsed index outside 0 to 6, for example 7 or -1. It matches the default
		// index 3.
		return ArticleSortOrder.PubDateDescending;
	}

	public final PlaylistOrder getPlaylistSortOrder() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Indexes 0 to 5 map to playlist orders. With nothing stored, "0" gives UserDefined, which
		// is also what any out-of-range index returns.
		int selectedSort = Integer.parseInt(prefs.getString(
				"SETTINGS_DISPLAY_SORTPLAYLISTBY", "0"));

		switch (selectedSort) {
		case 0:
			return PlaylistOrder.UserDefined;
		case 1:
			return PlaylistOrder.PubDateAscending;
		case 2:
			return PlaylistOrder.PubDateDescending;
		case 3:
			return PlaylistOrder.DownloadDateAscending;
		case 4:
			return PlaylistOrder.DownloadDateDescending;
		case 5:
			return PlaylistOrder.Title;
		}
		return PlaylistOrder.UserDefined;
	}

	public final FeedSortOrder getFeedSortOrder() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Index 5 is UserDefined here, unlike the article sort, where 5 is a download-date order.
		// The numbering is per setting and must match whatever writes the key.
		int selectedSort = Integer.parseInt(prefs.getString(
				"SETTINGS_DISPLAY_SORTFEEDBY", "3"));

		switch (selectedSort) {
		case 0:
			return FeedSortOrder.UnreadFirst;
		case 1:
			return FeedSortOrder.ReadFirst;
		case 2:
			return FeedSortOrder.PubDateAscending;
		case 3:
			return FeedSortOrder.PubDateDescending;
		case 4:
			return FeedSortOrder.Title;
		case 5:
			return FeedSortOrder.UserDefined;
		}
		return FeedSortOrder.PubDateDescending;
	}

	public final FeedGroupSortOrder getFeedGroupSortOrder() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The group sort numbers its choices differently from the feed sort: here 3 is
		// UserDefined, and it is both the default and the fallback for unknown indexes.
		int selectedSort = Integer.parseInt(prefs.getString("SETTINGS_DISPLAY_SORTGROUPBY", "3"));

		switch (selectedSort) {
			case 0:
				return FeedGroupSortOrder.Title;
			case 1:
				return FeedGroupSortOrder.UnreadFirst;
			case 2:
				return FeedGroupSortOrder.ReadFirst;
			case 3:
				return FeedGroupSortOrder.UserDefined;
		}
		return FeedGroupSortOrder.UserDefined;
	}

	public final NavigationMode getVolumeKeyAction() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		String selectedAction = prefs.getString(
				"SETTINGS_DISPLAY_VOLUMEKEYACTION", "PREVIOUS_NEXT");
		// The stored value is a code string. Only "NONE" and "UP_DOWN" change the result, since
		// "PREVIOUS_NEXT", a missing key and any unknown string all give PreviousNextArticle.
		if (selectedAction.equals("NONE"))
			return NavigationMode.None;
		else if (selectedAction.equals("UP_DOWN"))
			return NavigationMode.ScrollUpDown;
		else if (selectedAction.equals("PREVIOUS_NEXT"))
			return NavigationMode.PreviousNextArticle;
		return NavigationMode.PreviousNextArticle;
	}

	public final ViewMode getFeedItemDisplayMode() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The mode is stored as an int: 1 for grid and 0 for list, as setFeedItemDisplayMode
		// writes. The fallback is built from config, so a fresh install follows the configured
		// display mode. Any stored value other than 0 or 1 returns List.
		int selectedMode = prefs.getInt("SETTINGS_FEEDITEM_DISPLAY_MODE",
				context.config.getDisplayMode() == ViewMode.Grid
						? 1
						: 0);
		if (selectedMode == 1)
			return ViewMode.Grid;
		else if (selectedMode == 0)
			return ViewMode.List;
		return ViewMode.List;
	}

	public final boolean isFullscreen() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_FULLSCREEN", false);
	}

	public final long getLastClearCacheTime() {
		// A stored 0 is treated as never set.
		long clearCacheTime = PreferenceManager.getDefaultSharedPreferences(
				context).getLong("SETTING_LASTCLEARCACHE", 0);
		// On the first call, when nothing is stored, the current time is written and returned.
		// Later calls then measure from that moment, so this getter has a side effect.
		if (clearCacheTime == 0) {
			Date date = new Date();
			setLastClearCacheTime(date.getTime());
			clearCacheTime = date.getTime();
		}
		return clearCacheTime;
	}

	public final long getLastSyncTime() {
		// 0 means no sync time has been recorded; unlike the cache time, nothing is seeded here.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("SETTING_LASTSYNC", 0);
	}

	public final int getLastPlayedFeedItemId() {
		// Stored as a string by setLastPlayedFeedItemId and parsed here, so that setter must be
		// given a numeric string or this throws NumberFormatException. -1 is returned when nothing
		// is stored.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_MEDIA_LASTPLAYEDFEEDITEMID", "-1"));
	}

	public final boolean isPauseOnHeadsetDisconnected() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_MEDIA_PAUSE_HEADSET_DISCONNECTED", true);
	}

	public final boolean isPauseOnPowerRemoval() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_MEDIA_PAUSE_POWER_REMOVAL", false);
	}

	public final boolean isReactToHeadset() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_MEDIA_REACT_TO_HEADSET", false);
	}

	public final String getUserAgent() {
		// An empty string is returned when no user agent is set; callers decide what empty means.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_ADVANCED_USERAGENT", "");
	}

	public final void setReadArticleCount(int readArticleCount) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("STATISTIC_READ_ARTICLE_COUNT", readArticleCount);
		editor.commit();
	}

	public final void setLastClearCacheTime(long time) {
		// Uses the same key that getLastClearCacheTime reads and seeds. Writing 0 makes the next
		// read reseed it with the current time.
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong("SETTING_LASTCLEARCACHE", time);
		editor.commit();
	}

	public final void setFeedItemDisplayMode(ViewMode mode) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Writes 1 for Grid and 0 for any other mode, including null, the same encoding
		// getFeedItemDisplayMode decodes.
		if (mode == ViewMode.Grid)
			editor.putInt("SETTINGS_FEEDITEM_DISPLAY_MODE", 1);
		else
			editor.putInt("SETTINGS_FEEDITEM_DISPLAY_MODE", 0);
		editor.commit();
	}

	public final void setColorTheme(String colorTheme) {
		Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		// The theme string is put on this editor but only committed at the end. Both font colours
		// are saved first by their own setters, each with its own commit.
		editor.putString("SETTINGS_DISPLAY_COLORTHEME",
				colorTheme);

		// Only "DARK_THEME" selects the dark title and footer colours. Any other string, including
		// a different theme name, stores the light colours, the same rule the font colour getters
		// use for their defaults. A null colorTheme throws here after the put.
		if (colorTheme.equals("DARK_THEME")) {
			setFontColorPrimary(context.getResources().getColor(R.color.theme_dark_title));
			setFontColorSecondary(context.getResources().getColor(R.color.theme_dark_footer));
		} else {
			setFontColorPrimary(context.getResources().getColor(R.color.theme_light_title));
			setFontColorSecondary(context.getResources().getColor(R.color.theme_light_footer));
		}
		editor.commit();
	}

	public final void setViewImageOnTouch(boolean viewImageOnTouch) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("SETTINGS_DISPLAY_VIEWIMAGEONTOUCH", viewImageOnTouch);
		editor.commit();
	}

	public final boolean isKeepStarredOnCleanup() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_MESSAGE_AUTO_CLEANUP_KEEP_STAR", true);
	}

	public final int getAutoCleanupReadLimit() {
		// The read cleanup limit is a numeric string defaulting to "0". What 0 means is up to the
		// caller, and a non-numeric value throws.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_MESSAGE_AUTO_CLEANUP_READ", "0"));
	}

	public final int getAutoCleanupUnreadLimit() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_MESSAGE_AUTO_CLEANUP_UNREAD", "0"));
	}

	public final int getClearCacheInterval() {
		// The default is built from the int 2, so it is the string "2" and parses back to 2.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_MESSAGE_CLEARCACHEINTERVAL", String.valueOf(2)));
	}

	public final boolean isKeepUnreadItems() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_MESSAGE_KEEPUNREADITEMS", true);
	}

	public final int getMessageLimit() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_MESSAGE_LIMIT", "0"));
	}

	public final boolean isSdCardForStorage() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_MESSAGE_SDCARDFORSTORAGE", true);
	}

	public final boolean isFlashlightNotification() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_NOTIFICATIONS_FLASHLIGHT", false);
	}

	public final boolean isNotificationEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_NOTIFICATIONS_NOTIFICATION", true);
	}

	public final String getRingtone() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_NOTIFICATIONS_RINGTONE", "");
	}

	public final boolean isVibrate() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_NOTIFICATIONS_VIBRATE", false);
	}

	public final boolean isAutoUpdate() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_UPDATES_AUTO", context.config.isAutoUpdate());
	}

	public final boolean isNoDataInRoaming() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_UPDATES_NODATAINROAMING", false);
	}

	public final int getUpdateInterval() {
		// The default expression parses context.config.defaultUpdateInterval and turns it back
		// into a string. Because Java evaluates it on every call, a non-numeric config value
		// throws even when the user has stored an interval.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_UPDATES_UPDATEINTERVAL", String.valueOf(Integer.parseInt(context.config.defaultUpdateInterval))));
	}

	public final boolean isUpdateOnStartup() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_UPDATES_UPDATE_ON_STARTUP", false);
	}

	public final boolean isWifiOnly() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_UPDATES_WIFIONLY", false);
	}

	public final boolean isWifiOnlyImage() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_UPDATES_WIFIONLY_IMAGE", false);
	}

	public final boolean isWifiOnlyPodcast() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_UPDATES_WIFIONLY_PODCAST", false);
	}

	public final int getWidgetPosition() {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("SETTINGS_WIDGET_POSITION", 0);
	}

	public final boolean isRssDemonUpgraded() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_RSSDEMON_UPGRADED", false);
	}

	public final void setRssDemonUpgraded() {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("SETTINGS_RSSDEMON_UPGRADED", true);
		editor.commit();
	}

	public final int getTranslateLanguage() {
		// Read as a numeric string with "16" as its default; setTranslateLanguage writes it back
		// in the same string form.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_TRANSLATE_LANGUAGE", "16"));
	}

	public final int getSleepTimerProgress() {
		// Defaults to "29" when nothing is stored and is stored as a string by
		// setSleepTimerProgress.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_SLEEP_TIMER_PROGRESS", "29"));
	}

	public final int getCleanUpUnreadDays() {
		// Stored as a string by setCleanUpUnreadDays; 0 is the default when unset.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_CLEAN_UP_UNREAD_DAYS", "0"));
	}

	public final int getCleanUpReadDays() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_CLEAN_UP_READ_DAYS", "0"));
	}

	public final int getLastVersionCode() {
		// 0 is returned before any version code has been recorded, so callers can tell a first run
		// from later runs.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("APPLICATION_LAST_VERSION_CODE", 0);
	}

	public final void setLastVersionCode(int lastVersionCode) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("APPLICATION_LAST_VERSION_CODE", lastVersionCode);
		editor.commit();
	}

	public final void setLastSyncTime(long time) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong("SETTING_LASTSYNC", time);
		editor.commit();
	}

	public final void setLanguage(String language) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("SETTINGS_DISPLAY_LANGUAGE", language);
		editor.commit();
	}

	public final void setGroupFeeds(boolean groupFeed) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("SETTINGS_DISPLAY_GROUPFEEDS", groupFeed);
		editor.commit();
	}

	public final int getArticleFontFamily() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_ARTICLE_FONTFAMILY", "0"));
	}

	public final void setArticleFontSize(int fontSize) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// The int is stored as a string because getArticleFontSize reads this key with getString
		// and parses it. Writing it with putInt would break that getter.
		editor.putString("SETTINGS_DISPLAY_ARTICLE_FONTSIZE", String.valueOf(fontSize));
		editor.commit();
	}

	public final void setLastPlayedFeedItemId(String lastPlayedFeedItemId) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// No check is made here; the string is stored as given and parsed only later by
		// getLastPlayedFeedItemId.
		editor.putString("SETTINGS_MEDIA_LASTPLAYEDFEEDITEMID", lastPlayedFeedItemId);
		editor.commit();
	}

	public final void setMobilizeInstapaperToolbar(boolean mobilizeInstapaperToolbar) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("SETTINGS_DISPLAY_TOOLBARICONS_MOBILIZE_INSTAPAPER", mobilizeInstapaperToolbar);
		editor.commit();
	}

	public final int getArticleFontSize() {
		// Defaults to "2" and parses the string written by setArticleFontSize.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_ARTICLE_FONTSIZE", "2"));
	}

	public final void setPlaylistRepeat(int repeat) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// The repeat value is stored as a string. getPlaylistRepeat parses it back to an int, and
		// getRepeatMode compares it with "1" and "2".
		editor.putString("SETTINGS_PLAYLIST_REPEAT", String.valueOf(repeat));
		editor.commit();
	}

	public final void setAutoHideRead(boolean autoHideRead) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("SETTINGS_DISPLAY_AUTO_HIDE_READ", autoHideRead);
		editor.commit();
	}

	public final int getPlaylistShuffle() {
		// Returns the raw shuffle index. getShuffleMode reads the same key as an enum.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_PLAYLIST_SHUFFLE", "0"));
	}

	public final void setPlaylistShuffle(int shuffle) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("SETTINGS_PLAYLIST_SHUFFLE", String.valueOf(shuffle));
		editor.commit();
	}

	public final void setFullscreen(boolean fullscreen) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("SETTINGS_FULLSCREEN", fullscreen);
		editor.commit();
	}

	public final int getPlaylistRepeat() {
		// Returns the raw repeat index that getRepeatMode decodes.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_PLAYLIST_REPEAT", "0"));
	}

	public final void setFontColorPrimary(int fontColorPrimary) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("SETTINGS_DISPLAY_FONTCOLOR_PRIMARY", fontColorPrimary);
		editor.commit();
	}

	public final void setAutoUpdate(boolean autoUpdate) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("SETTINGS_UPDATES_AUTO", autoUpdate);
		editor.commit();
	}

	public final ShuffleMode getShuffleMode() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Only the exact string "1" means on. The default "0", any other number and any other text
		// all give ShuffleMode.Off, for example setPlaylistShuffle(2) stores "2", which reads back
		// as Off.
		if (prefs.getString("SETTINGS_PLAYLIST_SHUFFLE", "0")
				.equals("1"))
			return ShuffleMode.On;
		else
			return ShuffleMode.Off;
	}

	public final void setFontColorSecondary(int fontColorSecondary) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("SETTINGS_DISPLAY_FONTCOLOR_SECONDARY", fontColorSecondary);
		editor.commit();
	}

	public final RepeatMode getRepeatMode() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// "1" gives RepeatPodcast and "2" gives RepeatPlaylist. The default "0" and any other
		// stored string give Off.
		if (prefs.getString("SETTINGS_PLAYLIST_REPEAT", "0")
				.equals("1"))
			return RepeatMode.RepeatPodcast;
		else if (prefs.getString("SETTINGS_PLAYLIST_REPEAT", "0").equals("2"))
			return RepeatMode.RepeatPlaylist;
		else
			return RepeatMode.Off;
	}

	public final void setUpdateInterval(int updateInterval) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Stored as a string so getUpdateInterval can read it with getString and parse it; once
		// stored, it takes precedence over the config default.
		editor.putString("SETTINGS_UPDATES_UPDATEINTERVAL", String.valueOf(updateInterval));
		editor.commit();
	}

	public final MobilizerType getMobilizerType() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Only "GOOGLE_MOBILIZER" selects the Google mobilizer. The default and any other value
		// give the Instapaper mobilizer.
		if (prefs.getString("SETTINGS_UPDATES_ARTICLEDOWNLOADPROVIDER",
				"INSTAPAPER_MOBILIZER").equals("GOOGLE_MOBILIZER"))
			return MobilizerType.GoogleMobilizer;
		else
			return MobilizerType.InstapaperMobilizer;
	}

	public final void setWidgetPosition(int position) {
		Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		// Stored as an int, matching getWidgetPosition, which reads it with getInt and defaults to
		// 0.
		editor.putInt("SETTINGS_WIDGET_POSITION", position);
		editor.commit();
	}

	public final int getArticleLineSpacing() {
		// Line spacing is a numeric string defaulting to "2". Nothing in this class writes this
		// key, so its value comes from elsewhere.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_ARTICLE_LINESPACING", "2"));
	}

	public final void setTranslateLanguage(int lang) {
		Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString("SETTINGS_TRANSLATE_LANGUAGE", String.valueOf(lang));
		editor.commit();
	}

	public final int getArticleListFontSize() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_ARTICLELIST_FONTSIZE", "2"));
	}

	public final void setSleepTimerProgress(int progress) {
		Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString("SETTINGS_SLEEP_TIMER_PROGRESS", String.valueOf(progress));
		editor.commit();
	}

	public final void setCleanUpUnreadDays(int days) {
		Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString("SETTINGS_CLEAN_UP_UNREAD_DAYS", String.valueOf(days));
		editor.commit();
	}

	public final boolean isAutoHideRead() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_AUTO_HIDE_READ", false);
	}

	public final void setCleanUpReadDays(int days) {
		Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString("SETTINGS_CLEAN_UP_READ_DAYS", String.valueOf(days));
		editor.commit();
	}

	public final boolean isKeepStarredUnread() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_KEEPSTARREDUNREAD", false);
	}

	public final boolean isKeepStarTop() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_KEEPSTARTOP", false);
	}

	public final boolean isConfirmBulkActions() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_CONFIRMBULKACTIONS", true);
	}

	public final boolean isSmartResizeImage() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_SMARTRESIZEIMAGE", true);
	}

	public final boolean isViewImageOnTouch() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_VIEWIMAGEONTOUCH", context.config.isViewImageOnTouch());
	}

	public final int getSkipImageDimension() {
		// Parsed from a string with a default of "30"; a non-numeric stored string throws
		// NumberFormatException.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_SKIPIMAGEDIMENSION", "30"));
	}

	public final int getSkipImageSize() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_SKIPIMAGESIZE", "800"));
	}

	public final String getColorTheme() {
		// With no stored theme, the configured default theme name is returned. The font colour
		// getters compare this result with "DARK_THEME" to pick their defaults.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_COLORTHEME", context.config.defaultTheme);
	}

	public final boolean isContinueOnLimit() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_CONTINUEONLIMIT", true);
	}

	public final String getDateTimeFormat() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_DATETIMEFORMAT", "");
	}

	public final boolean isDisplayFavorite() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SETTINGS_DISPLAY_DISPLAYFAVORITE", true);
	}

	public final int getFeedListFontSize() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_FEEDLIST_FONTSIZE", "2"));
	}

	public final int getThumbnailDimension() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_THUMBNAILDIMENSION", "70"));
	}


	public final int getFontColorPrimary() {
		// Same rule as getFontColorSecondary but with the title colours: the theme lookup and
		// colour resource read run on every call, and only "DARK_THEME" picks the dark colour.
		// setColorTheme overwrites the stored value whenever the theme changes.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("SETTINGS_DISPLAY_FONTCOLOR_PRIMARY",
				context.settings.getColorTheme().equals("DARK_THEME") ? context.getResources().getColor(R.color.theme_dark_title) : context.getResources().getColor(R.color.theme_light_title));
	}
}
