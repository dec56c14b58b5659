/*
 * Shows feed items one page at a time in a swipeable ViewFlow, backed by FeedItemDetailAdapter
 * over the application-wide list app.feedItems. onCreate looks up the item whose id arrives in the
 * "feeditemid" extra, stores it in currentItem and its list position in currentIndex, and selects
 * that page. The menu handlers, volume-key navigation, title update and the share and open helpers
 * all read currentItem, and the next and previous moves start from currentIndex. Work such as
 * downloads, starring and deletion runs in task objects built with this activity. The title
 * progress bar is shared through the loadingCount counter. The fullscreen choice is saved in
 * app.settings and applied again on every resume.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.mobile.adapter.FeedItemDetailAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.MobilizerType;
import com.wellaren.mobile.context.NavigationMode;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.DisplayModeEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.AppConfig;
import com.wellaren.mobile.manager.ConnectionState;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.model.AdSettings;
import com.wellaren.mobile.view.scrollview.ObservableScrollView;
import com.wellaren.mobile.view.viewflow.LineFlowIndicator;
import com.wellaren.mobile.view.viewflow.ViewFlow;
import com.dwrean.net.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.net.URLEncoder;

/**
 * Static helpers take the activity as an explicit parameter and read its package-visible fields
 * such as app, currentItem and progressBar directly.
 */
public class FeedItemDetailActivity extends Activity {
	protected ApplicationContext app;
	ViewFlow viewFlow;
	FeedItemDetailAdapter adapter;
	ObservableScrollView scrollView;
	/**
	 * Position of currentItem in app.feedItems as found in onCreate; showNextItem and
	 * showPreviousItem select pages relative to it.
	 */
	int currentIndex;
	FeedItem currentItem;
	ProgressBar progressBar;
	/**
	 * Number of lockProgress calls not yet matched by unlockProgress; the progress bar hides only
	 * when this falls to zero.
	 */
	int loadingCount = 0;
	GestureDetector gestureDetector;

	private int previousIndex = -1;

	/**
	 * The four flow listeners are built with this activity when the object is created and attached
	 * to viewFlow in onCreate.
	 */
	private ViewFlow.ViewOutOfBoundListener viewOutOfBoundListener = new ViewOutOfBoundHandler(this);
	private ViewFlow.ViewSwitchListener viewSwitchListener = new ViewSwitchHandler(this);
	private ViewFlow.ViewAddListener viewAddListener = new PodcastViewAddListener(this);
	private ViewFlow.OutOfBoundListener outOfBoundListener = new OutOfBoundListener(this);

	View.OnClickListener podcastClickListener = new PodcastClickListener(this);
	View.OnClickListener starClickListener = new StarClickListener(this);
	View.OnClickListener deleteClickListener = new DeleteClickListener(this);
	private View.OnTouchListener titleTouchListener = new TitleTouchListener(this);
	View.OnClickListener titleClickListener = new ArticleClickListener(this);

	View.OnClickListener copyLinkListener = new CopyLinkListener(this);

	View.OnClickListener openLinkListener = new OpenLinkListener(this);

	View.OnClickListener mobilizeListener = new MobilizeListener(this);

	View.OnClickListener shareArticleListener = new ShareArticleListener(this);

	View.OnClickListener shareLinkListener = new ShareLinkListener(this);

	View.OnClickListener fullscreenOnListener = new FullscreenOnListener(this);

	View.OnClickListener fullscreenOffListener = new FullscreenOffListener(this);

	View.OnClickListener fontSizeListener = new FontSizeListener(this);

	View.OnClickListener viewCommentsListener = new ViewCommentsListener(this);

	View.OnClickListener translateListener = new TranslateListener(this);

	/**
	 * Id read from the "feeditemid" extra; it stays 0 when the intent has no extras.
	 */
	private long feedItemId;

	/**
	 * Attaches titleClickListener to the page's title view; if a page has no such view, the
	 * resulting exception is logged and the page is left unwired.
	 */
	static void setupDetailView(FeedItemDetailActivity activity, View view) {
		try {
			TextView title = (TextView) view.findViewById(R.id.feeditem_detail_title);
			view.findViewById(R.id.feeditem_detail_subtitle);
			view.findViewById(R.id.feeditem_detail_description_txt);
			view.findViewById(R.id.feeditem_detail_time);
			title.setOnClickListener(activity.titleClickListener);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	final void setupViews(View view) {
		setupDetailView(this, view);
	}

	/**
	 * Must be paired with unlockProgress: two locks and one unlock leave the count at 1 and the
	 * bar visible, and the second unlock hides it.
	 */
	final void lockProgress() {
		showProgress(this);
	}

	final void unlockProgress() {
		hideProgress(this);
	}

	// Flips a downloaded article between its full text and the feed's description, then shows the page again
	final void toggleArticle() {
		try {
			// The mode can switch only after the full article has downloaded, so the page never
			// flips to article text that is not there; in every other state the call does nothing.
			if (currentItem != null && currentItem.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
				currentItem.setDisplayMode(currentItem.getDisplayMode() == DisplayModeEnum.Article ? DisplayModeEnum.Feed
						: DisplayModeEnum.Article);
				// Rebuilds the adapter's pages so the new display mode is drawn at once.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Starts ArticleDownloadTask for this activity; a failure to start it is logged rather than
	 * thrown.
	 */
	private void downloadArticle() {
		try {
			new ArticleDownloadTask(this).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Shows the feed icon and the unread/total count in the title bar
	static void updateTitle(FeedItemDetailActivity activity) {
		try {
			int unreadCount = 0;
			ImageView icon = (ImageView) activity.findViewById(R.id.title_icon);
			// Looks up the Feed in app.feeds by the current item's feed id; if currentItem is null
			// the exception reaches the outer catch and the title is left unchanged.
			Feed feed = activity.app.feeds.get(activity.currentItem.getFeed().getFeedId());
			// Nested try so that any failure with the icon cache falls back to the default icon
			// and the title text is still set.
			try {
				if (activity.app.iconCache != null && feed.getFavIconUrlMD5() != null
						&& activity.app.iconCache.exists(feed.getFavIconUrlMD5())) {
					Drawable drawable = activity.app.iconCache.loadDrawable(feed.getFavIconUrlMD5());
					if (drawable != null) {
						icon.setImageDrawable(drawable);
					} else {
						icon.setImageResource(R.drawable.rss_yellow);
					}
				} else {
					icon.setImageResource(R.drawable.rss_yellow);
				}
			} catch (Exception ex) {
				icon.setImageResource(R.drawable.rss_yellow);
			}
			TextView title = (TextView) activity.findViewById(R.id.title_text);
			int total;
			// Counts unread items across the whole app.feedItems list, not only items of this
			// feed; a null list gives a total of 0.
			if (activity.app.feedItems != null) {
				total = activity.app.feedItems.size();
				for (int index = 0; index < total; index++) {
					if (!activity.app.feedItems.get(index).getIsRead()) {
						unreadCount++;
					}
				}
			} else {
				total = 0;
			}
			// With 10 items of which 3 are unread, the title reads as the feed title followed by "
			// (3/10)".
			title.setText(feed.getTitle() + String.format(" (%d/%d)", Integer.valueOf(unreadCount), Integer.valueOf(total)));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Sends the item's title as subject and its link as plain text through a chooser titled with
	 * the app name; a null link throws and is logged.
	 */
	final void shareLink(FeedItem tmpFeedItem) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, tmpFeedItem.getTitle());
			sendIntent.putExtra(Intent.EXTRA_TEXT, tmpFeedItem.getLink().toString());
			startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Sets FLAG_FULLSCREEN through the window attributes and adds the two layout flags;
	 * disableFullscreen clears the same three flags.
	 */
	final void enableFullscreen() {
		try {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Counts viewed articles and asks for a rating after enough views
	static void checkRatingReminder(FeedItemDetailActivity activity) {
		// The count goes up on every call, before the check, so the dialog can first appear on the
		// call that lifts it to 801.
		activity.app.settings.setReadArticleCount(activity.app.settings.getReadArticleCount() + 1);
		// The dialog needs all four conditions: the config flag equals "true" in any letter case,
		// no reminder shown yet, more than 800 counted views, and a connection state other than
		// Offline.
		if (activity.app.config.allowRatingReminder.toLowerCase().equals("true") && !activity.app.settings.hasRatingReminderShown()
				&& activity.app.settings.getReadArticleCount() > 800
				&& activity.app.cacheManager.getConnectionState() != ConnectionState.Offline) {
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.setTitle(R.string.help_us);
			dialog.setMessage(activity.getString(R.string.rating_reminder));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.rate_us), new RateUsListener(activity));
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new RatingCancelListener(activity));
			dialog.show();
		}
	}

	/**
	 * Selects the page after currentIndex; any exception from the flow is logged.
	 */
	final void showNextItem() {
		try {
			viewFlow.setSelection(currentIndex + 1);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Selects the page before currentIndex; any exception from the flow is logged.
	 */
	final void showPreviousItem() {
		try {
			viewFlow.setSelection(currentIndex - 1);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	final void disableFullscreen() {
		try {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Opens the current item's link in whatever app handles ACTION_VIEW for it.
	 */
	static void openInBrowser(FeedItemDetailActivity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(activity.currentItem.getLink().toString()));
			activity.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Decrements the counter and hides the bar at zero or below, resetting to 0 so extra unlocks
	 * cannot push the counter negative.
	 */
	static void hideProgress(FeedItemDetailActivity activity) {
		try {
			activity.loadingCount--;
			if (activity.loadingCount <= 0) {
				activity.progressBar.setVisibility(View.GONE);
				activity.loadingCount = 0;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Increments the counter and shows the bar on every call, even if it is already visible.
	 */
	static void showProgress(FeedItemDetailActivity activity) {
		try {
			activity.loadingCount++;
			activity.progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Puts the URL-encoded link into the Instapaper mobile query parameter and opens it with
	 * ACTION_VIEW.
	 */
	static void openInInstapaper(FeedItemDetailActivity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.instapaper.com/m?u=" + URLEncoder.encode(activity.currentItem.getLink())));
			activity.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Same pattern as openInInstapaper, using the Google mobilizer address.
	 */
	static void openInGoogleMobilizer(FeedItemDetailActivity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.google.com/gwt/x?u=" + URLEncoder.encode(activity.currentItem.getLink())));
			activity.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Opens the Facebook sharer page with the URL-encoded link as its parameter.
	 */
	static void shareOnFacebook(FeedItemDetailActivity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.facebook.com/sharer.php?u="
					+ URLEncoder.encode(activity.currentItem.getLink().toString())));
			activity.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Opens the Twitter share page with the URL-encoded link as its url parameter.
	 */
	static void shareOnTwitter(FeedItemDetailActivity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://twitter.com/share?url="
					+ URLEncoder.encode(activity.currentItem.getLink().toString())));
			activity.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public final void togglePlaylist() {
		try {
			new PlaylistToggleTask(this).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Passes the tapped view and the item to PlayPodcastTask; a failure to start it is logged.
	 */
	public final void playPodcast(View view, FeedItem item) {
		try {
			new PlayPodcastTask(this, view, item).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * The item is flagged deleted before the task starts, so a second request for the same item
	 * starts no second task; null or already-deleted items are ignored.
	 */
	public final void deleteItem(FeedItem item) {
		if (item != null && !item.getIsDeleted()) {
			item.setIsDeleted(true);
			new DeleteFeedItemTask(this, item).execute();
		}
	}

	public final void downloadPodcast() {
		try {
			new EnclosureDownloadTask(this).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Starts StarToggleTask for the given item, which may be null when called from the menu.
	 */
	public final void toggleStar(FeedItem item) {
		try {
			new StarToggleTask(this, item).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys act only in the two navigation modes; every other key, and every key in any
		// other mode, goes to the default dispatch.
		if (app.settings.getVolumeKeyAction() == NavigationMode.PreviousNextArticle) {
			int action = event.getAction();
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Both key-down and key-up are consumed so the system volume does not change, but
				// the move happens only on key-up, giving one article per press.
				if (action == KeyEvent.ACTION_UP) {
					showPreviousItem();
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_UP) {
					showNextItem();
				}
				return true;
			default:
				return super.dispatchKeyEvent(event);
			}
		} else if (app.settings.getVolumeKeyAction() == NavigationMode.ScrollUpDown) {
			int action = event.getAction();
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Page scrolling happens only when a scroll view has been set; the key is consumed
				// either way.
				if (action == KeyEvent.ACTION_UP && scrollView != null) {
					scrollView.pageScroll(ObservableScrollView.FOCUS_UP);
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_UP && scrollView != null) {
					scrollView.pageScroll(ObservableScrollView.FOCUS_DOWN);
				}
				return true;
			default:
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The theme is applied again before the superclass and the flow handle the new
		// configuration.
		ThemeHelper.apply(this);
		super.onConfigurationChanged(newConfig);

		viewFlow.onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The application context is fetched and the page view tracked before super.onCreate.
		this.app = (ApplicationContext) this.getApplicationContext();
		app.tracker.trackPageView("FeedItemDetail");
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.feeditem_detail);

			try {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					if (bundle.containsKey("feeditemid"))
						this.feedItemId = bundle.getLong("feeditemid");
					else {
						this.finish();
					}
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			// Without a loaded item list there is nothing to show, so the activity finishes before
			// any view wiring.
			if (app.feedItems == null) {
				this.finish();
				return;
			}

			// Linear search by id; if nothing matches, currentItem stays null and currentIndex
			// stays 0, and onResume then finishes the activity.
			for (FeedItem item : app.feedItems) {
				if (item.getFeedItemId() == feedItemId) {
					currentItem = item;
					currentIndex = app.feedItems.indexOf(item);
					break;
				}
			}

			gestureDetector = new GestureDetector(this, new GestureListener(this));

			// Hide/Show Podcast
			ImageView podcast_button = (ImageView) findViewById(R.id.title_button_podcast);
			View podcast_divider = findViewById(R.id.title_divider_podcast);
			// The podcast button and its divider are shown or hidden together, depending only on
			// whether the config supports podcasts.
			if (app.config.isSupportPodcast()) {
				podcast_button.setVisibility(View.VISIBLE);
				podcast_divider.setVisibility(View.VISIBLE);
			} else {
				podcast_button.setVisibility(View.GONE);
				podcast_divider.setVisibility(View.GONE);
			}

			((ImageView) findViewById(R.id.title_button_podcast))
					.setOnClickListener(new PodcastButtonListener(FeedItemDetailActivity.this));

			// progressBar must be found before any lockProgress or unlockProgress call, or those
			// calls throw and only log.
			progressBar = (ProgressBar) findViewById(R.id.title_progress);
			adapter = new FeedItemDetailAdapter(app);
			viewFlow = (ViewFlow) findViewById(R.id.viewflow);

			// The adapter and all four listeners are attached before the flow is moved to
			// currentIndex below.
			viewFlow.setAdapter(adapter);
			viewFlow.setOnViewSwitchListener(viewSwitchListener);
			viewFlow.setOnViewSwitchOutOfBoundListener(viewOutOfBoundListener);
			viewFlow.setOnViewAddListener(viewAddListener);
			viewFlow.setOnOutOfBoundListener(outOfBoundListener);
			LineFlowIndicator indicator = (LineFlowIndicator) findViewById(R.id.viewflow_indicator);
			viewFlow.setFlowIndicator(indicator);

			try {
				((RelativeLayout) findViewById(R.id.title_bar)).setOnTouchListener(titleTouchListener);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			// Star and article button wiring has its own catch, so a missing button is logged
			// without ending the activity.
			try {
				((ImageView) findViewById(R.id.title_button_star))
						.setOnClickListener(starClickListener);

				ImageView articleButton = (ImageView) findViewById(R.id.title_button_article);
				articleButton.setOnClickListener(new ArticleButtonListener(FeedItemDetailActivity.this, articleButton));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			// Set current item
			viewFlow.setSelection(currentIndex);

			// AdMOb Banner
			ViewGroup admobLayout = (ViewGroup) findViewById(R.id.feeditem_detail_admob);
			// Ad errors are caught here so they are only logged, whereas any other exception in
			// onCreate reaches the outer catch and finishes the activity.
			AppConfig appConfig = app.config;
			try {
				AdSettings adSettings = appConfig.getAdSettings();
				if (adSettings.showAd) {
					// Clears the container so that only one ad view is ever present.
					admobLayout.removeAllViews();

					AdView adView = null;
					// An xlarge screen gets the IAB banner with fullBannerAdId, a large screen
					// gets the IAB banner with bannerAdId, and any other size gets the standard
					// banner with bannerAdId.
					if (appConfig.context.deviceType == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
						adView = new AdView(FeedItemDetailActivity.this, AdSize.IAB_BANNER, adSettings.fullBannerAdId);
					} else if (appConfig.context.deviceType == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						adView = new AdView(FeedItemDetailActivity.this, AdSize.IAB_BANNER, adSettings.bannerAdId);
					} else {
						adView = new AdView(FeedItemDetailActivity.this, AdSize.BANNER, adSettings.bannerAdId);
					}
					admobLayout.addView(adView);
					adView.loadAd(new AdRequest());
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} catch (Exception exc) {
			// Any exception that escapes the inner catches ends the activity and is then logged.
			this.finish();
			ErrorLogger.log(exc);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.article_option_menu, menu);

		return true;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		// Calls ApplicationContext.releaseMemory before passing the low-memory signal on.
		ApplicationContext.releaseMemory();
		super.onLowMemory();
	}

	/**
	 * Handles the chosen entry by menu id and always returns true, even for ids not listed, so
	 * superclass handling never runs; any uncaught exception is logged.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == R.id.article_option_menu_togglestar) {
				toggleStar(currentItem);
			} else if (item.getItemId() == R.id.article_option_menu_delete) {
				deleteItem(currentItem);
			} else if (item.getItemId() == R.id.article_option_menu_open) {
				// With no current item the open entry does nothing; an item without a link shows a
				// toast instead.
				FeedItem tmpFeedItem = currentItem;
				if (tmpFeedItem == null)
					return true;
				try {
					if (tmpFeedItem.getLink() != null) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(tmpFeedItem.getLink().toString()));
						startActivity(i);
					} else {
						Toast.makeText(this, getString(R.string.link_unavailable), Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			} else if (item.getItemId() == R.id.article_option_menu_mobilize
					&& app.settings.getMobilizerType() == MobilizerType.GoogleMobilizer) {
				openInGoogleMobilizer(this);
			} else if (item.getItemId() == R.id.article_option_menu_mobilize) {
				FeedItem tmpFeedItem = currentItem;

				try {
					Intent mobilizeIntent = new Intent(Intent.ACTION_VIEW);
					mobilizeIntent.setData(Uri.parse("http://www.instapaper.com/m?u="
							+ URLEncoder.encode(tmpFeedItem.getLink()).toString()));
					startActivity(mobilizeIntent);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			} else if (item.getItemId() == R.id.article_option_menu_sharearticle) {
				FeedItem tmpFeedItem = currentItem;
				try {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					// Shares the description as text/html; Html.fromHtml turns the HTML into
					// styled text for the extra.
					sendIntent.setType("text/html");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, tmpFeedItem.getTitle());
					sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(tmpFeedItem.getDescription()));
					startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			} else if (item.getItemId() == R.id.article_option_menu_sharelink) {
				shareLink(currentItem);
			} else if (item.getItemId() == R.id.article_option_menu_fullscreen_on) {
				// The window changes at once and the choice is saved so that onResume applies it
				// again later.
				enableFullscreen();
				app.settings.setFullscreen(true);
				Toast.makeText(this, R.string.fullscreen_hint, Toast.LENGTH_LONG).show();
			} else if (item.getItemId() == R.id.article_option_menu_fullscreen_off) {
				disableFullscreen();
				app.settings.setFullscreen(false);
				Toast.makeText(this, R.string.fullscreen_hint, Toast.LENGTH_LONG).show();
			} else if (item.getItemId() == R.id.article_option_menu_fontsize) {
				try {
					CharSequence[] items = getResources().getTextArray(R.array.font_size_entries);
					AlertDialog.Builder mFontSizeBuilder = new AlertDialog.Builder(this);
					mFontSizeBuilder.setTitle(getString(R.string.font_size));
					// The stored font size is used as the preselected index into
					// font_size_entries; FontSizeSelectedListener handles the new choice.
					int fontSize = app.settings.getArticleFontSize();
					mFontSizeBuilder.setSingleChoiceItems(items, fontSize, new FontSizeSelectedListener(
							FeedItemDetailActivity.this));
					mFontSizeBuilder.create().show();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			} else if (item.getItemId() == R.id.article_option_menu_viewcomments) {
				try {
					// Passes the comments link to CommentsActivity as the "feedurl" extra; nothing
					// happens when the item has no comments link.
					if (currentItem.getCommentsLink() != null) {
						Intent startIntent = new Intent(FeedItemDetailActivity.this, CommentsActivity.class);
						startIntent.putExtra("feedurl", currentItem.getCommentsLink().toString());
						startActivity(startIntent);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			} else if (item.getItemId() == R.id.article_option_menu_copylink) {
				try {
					// Copies the link with the text ClipboardManager; Error is caught as well as
					// Exception so a clipboard failure is only logged.
					if (currentItem.getLink() != null) {
						((android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(currentItem
								.getLink().toString());
						Toast.makeText(this, String.format(getString(R.string.link_copied_message), currentItem.getLink().toString()),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				} catch (Error er) {
					ErrorLogger.log(er);
				}
			} else if (item.getItemId() == R.id.article_option_menu_download_article) {
				downloadArticle();
			} else if (item.getItemId() == R.id.article_option_menu_undownload_article) {
				downloadArticle();
			} else if (item.getItemId() == R.id.article_option_menu_download_podcast) {
				downloadPodcast();
			} else if (item.getItemId() == R.id.article_option_menu_undownload_podcast) {
				downloadPodcast();
			} else if (item.getItemId() == R.id.article_option_menu_translate) {
				// Hands the item's link to TranslateActivity as the "URL" extra and starts it for
				// a result with request code 21.
				Intent translateIntent = new Intent(FeedItemDetailActivity.this, TranslateActivity.class);
				translateIntent.putExtra("URL", currentItem.getLink());
				startActivityForResult(translateIntent, 21);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Runs ClearUpdateFlagsTask each time the activity leaves the foreground, after the
			// superclass pause.
			new ClearUpdateFlagsTask(this).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			MenuItem fullscreenOn = menu.findItem(R.id.article_option_menu_fullscreen_on);
			MenuItem fullscreenOff = menu.findItem(R.id.article_option_menu_fullscreen_off);
			if (fullscreenOn != null && fullscreenOff != null) {
				if (app.deviceType == Configuration.SCREENLAYOUT_SIZE_XLARGE || app.deviceType == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					fullscreenOn.setVisible(false);
					fullscreenOff.setVisible(false);
				} else {
					if (app.settings.isFullscreen()) {
						fullscreenOn.setVisible(false);
						fullscreenOff.setVisible(true);
					} else {
						fullscreenOn.setVisible(true);
						fullscreenOff.setVisible(false);
					}
				}
			}

			MenuItem downloadArticle = menu.findItem(R.id.article_option_menu_download_article);
			MenuItem undownloadArticle = menu.findItem(R.id.article_option_menu_undownload_article);
			// Completed download hides both article entries, a pending one shows only undownload,
			// and any other status shows only download.
			if (currentItem.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
				downloadArticle.setVisible(false);
				undownloadArticle.setVisible(false);
			} else {
				if (currentItem.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
					downloadArticle.setVisible(false);
					undownloadArticle.setVisible(true);
				} else {
					downloadArticle.setVisible(true);
					undownloadArticle.setVisible(false);
				}
			}

			MenuItem downloadPodcast = menu.findItem(R.id.article_option_menu_download_podcast);
			MenuItem undownloadPodcast = menu.findItem(R.id.article_option_menu_undownload_podcast);

			// Both podcast entries are hidden when there is no enclosure, the download has
			// completed, or podcasts are not supported; otherwise the pending status decides, as
			// for articles.
			if (currentItem.getEnclosureLink() == null
					|| currentItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted || !app.config.isSupportPodcast()) {
				downloadPodcast.setVisible(false);
				undownloadPodcast.setVisible(false);
			} else {
				if (currentItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
					downloadPodcast.setVisible(false);
					undownloadPodcast.setVisible(true);
				} else {
					downloadPodcast.setVisible(true);
					undownloadPodcast.setVisible(false);
				}
			}

			MenuItem viewComments = menu.findItem(R.id.article_option_menu_viewcomments);
			if (currentItem.getCommentsLink() == null) {
				viewComments.setVisible(false);
			}

			MenuItem mobilize = menu.findItem(R.id.article_option_menu_mobilize);
			if (!app.config.isAllowMobilize()) {
				mobilize.setVisible(false);
			}

			// The config switches are applied last, so they override the status-based visibility
			// set above.
			if (!app.config.isAllowDownloadArticle()) {
				downloadArticle.setVisible(false);
				undownloadArticle.setVisible(false);
			}
		} catch (Exception ex) {
			// A null currentItem throws here; the menu entries not yet handled keep their earlier
			// visibility and the superclass is still called.
			ErrorLogger.log(ex);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		ThemeHelper.apply(this);
		// finish() does not return early, so the fullscreen state and super.onResume still run, as
		// the activity lifecycle requires.
		if (currentItem == null || app.feedItems == null || app.feedItems.size() == 0) {
			finish();
		}

		// The saved fullscreen choice is applied again so it survives recreation and returns after
		// a pause.
		if (app.settings.isFullscreen()) {
			enableFullscreen();
		} else {
			disableFullscreen();
		}

		super.onResume();
	}

}
