/*
 * Shows feed items held in the shared application context as either a list or a grid, loading them
 * with a background task and merging each new result into the existing adapter. Per-item
 * context-menu actions and bulk actions each start a task that is handed this activity, and those
 * tasks can use showProgress and hideProgress, through the static helpers, to keep the title
 * progress bar visible while work runs. A broadcast receiver for the context's feed-item action is
 * registered in onResume and unregistered in onPause. The display-mode setting decides which view
 * is shown and which row layout the adapter uses, and feedId decides which feed's items and title
 * apply.
 */
package com.wellaren.mobile.feeditem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.mobile.activity.FeedItemDetailActivity;
import com.wellaren.mobile.activity.IntentHandler;
import com.wellaren.mobile.activity.SourceRefreshable;
import com.wellaren.mobile.adapter.FeedItemAdapter;
import com.wellaren.mobile.adapter.FeedItemViewHolder;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.ArticleListItemLayout;
import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.data.FeedItem.FlagEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.manager.ViewMode;
import com.wellaren.mobile.receiver.FeedItemReceiver;
import com.wellaren.mobile.task.AsyncStatus;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.List;

public class FeedItemListActivity extends Activity implements SourceRefreshable, IntentHandler{

	protected ApplicationContext appContext;
	protected FeedItemTab feedTab;
	protected FeedItemTouchListener touchListener;
	/**
	 * Holds the last load task started, so that reloadItems can tell whether one is still running.
	 */
	LoadFeedItemsTask loadTask;	

	FeedItemAdapter adapter;
	TextView emptyView;
	ListView listView;
	GridView gridView;
	
	private FeedItemReceiver feedReceiver;

	/**
	 * Stays null when the screen is not tied to one feed; in that case the adapter is built with a
	 * final flag of true, and updateTitle uses the category or tab instead of a feed title.
	 */
	protected Long feedId = null;
	/**
	 * When this is non-null, updateTitle reads the name from category, so category has to be set
	 * along with it.
	 */
	protected Long categoryId = null;
	protected Category category = null;
	protected String searchQuery = null;
	
	/**
	 * Counts progress requests that have not yet been matched by a hide; the title progress bar
	 * stays visible while it is above zero.
	 */
	int progressCount = 0;
	/**
	 * Compared in refreshVisibleItems against the size of the shared item list; any difference
	 * forces a full reload.
	 */
	int cachedCount = 0;
	
	// resultType: 2 = adapter rebuilt, 1 = adapter holds items missing from the new list, 0 = items updated in place
	MergeResult mergeItems(List<FeedItem> itemList) {
		try {
			if (adapter != null)
			{
				MergeResult result = new MergeResult(this);
				result.addedItems = new ArrayList<FeedItem>();
				result.removedItems = new ArrayList<FeedItem>();
						
				for (int i = 0; i < adapter.getCount(); i++) {
					FeedItem item = adapter.getItem(i);
					item.setFlag(FlagEnum.None);
				}

				for (FeedItem newItem : itemList) {
					boolean found = false;
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
						FeedItem item = adapter.getItem(i);
						if (item.getFeedItemId().equals(newItem.getFeedItemId())) {
							item.setIsDeleted(newItem.getIsDeleted());
							item.setIsRead(newItem.getIsRead());
							item.setIsStar(newItem.getIsStar());
							item.setArticleStatus(newItem.getArticleStatus());
							item.setEnclosureStatus(newItem.getEnclosureStatus());
							item.setFlag(FlagEnum.Update);
							found = true;
							break;
						}
					}
					
					// A single id missing from the adapter abandons the in-place merge. A new
					// adapter is built over the whole incoming list and a fresh type-2 result is
					// returned, so the removedItems gathered so far are discarded. For example,
					// with the adapter holding 1,2 and the new list holding 1,4, id 4 triggers the
					// rebuild. The new adapter is only stored in the field here, not attached to a
					// view.
					if (!found) {
						// The layout depends on two settings: grid mode uses the grid cell, and
						// list mode picks the simple or rich row layout; the same choice is
						// repeated in the null-adapter branch below.
						if (appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
							adapter = new FeedItemAdapter(this, itemList, R.layout.feeditem_grid_item, (feedId != null) ? false:true);	
						} else {
							if (appContext.settings.getArticleListItemLayout() == ArticleListItemLayout.ClassicSimple){
								adapter = new FeedItemAdapter(this, itemList, R.layout.feeditem_list_item_classic_simple, (feedId != null) ? false:true);
							} else {
								adapter = new FeedItemAdapter(this, itemList, R.layout.feeditem_list_item_classic_rich, (feedId != null) ? false:true);
							}
						}
						result = new MergeResult(this);
						result.resultType = 2;
						return result;
					}
				}

				// This runs only when every incoming item was found, so each item still flagged
				// None was absent from the new list.
				boolean hasRemovedItems = false;
				for (int i = 0; i < adapter.getCount(); i++) {
					FeedItem item = adapter.getItem(i);
					if (item.getFlag() == FlagEnum.None) {
						result.removedItems.add(item);
						hasRemovedItems = true;
					}
				}
				
				if (hasRemovedItems)
				{
					result.resultType = 1;
				} else {
					result.resultType = 0;
				}
				
				return result;
				
			} else {
				// With no adapter yet, for instance after clearAdapter or updateViewMode dropped
				// it, a new adapter is always built and type 2 is reported.
				if (appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
					adapter = new FeedItemAdapter(this, itemList, R.layout.feeditem_grid_item, (feedId != null) ? false:true);
				} else {
					if (appContext.settings.getArticleListItemLayout() == ArticleListItemLayout.ClassicSimple){
						adapter = new FeedItemAdapter(this, itemList, R.layout.feeditem_list_item_classic_simple,	(feedId != null) ? false:true);
					} else {
						adapter = new FeedItemAdapter(this, itemList, R.layout.feeditem_list_item_classic_rich, (feedId != null) ? false:true);
					}
				}
				MergeResult result = new MergeResult(this);
				result.resultType = 2;
				return result;
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return null;
		}
	}

	final void openFeedItemDetail(int index) {
		try {
			FeedItem item = getItemAt(index);
			if (item != null) {
				Intent intent = new Intent(this, FeedItemDetailActivity.class);
				intent.putExtra("feeditemid", item.getFeedItemId());
				startActivityForResult(intent, 5);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	/**
	 * Turns a position reported by the view into an item from the adapter. In list mode, when the
	 * ListView wraps the adapter in a HeaderViewListAdapter, position 0 is the header, so
	 * positions shift down by one. For example, position 3 maps to item 2, and position 0 yields
	 * null. Grid positions are used as they are, and only list mode checks for a negative index.
	 */
	final FeedItem getItemAt(int index) {
		FeedItem item = null;
		if (appContext.settings.getFeedItemDisplayMode() == ViewMode.List) {
			if (listView.getAdapter().getClass() == HeaderViewListAdapter.class) {
				if (index - 1 >= 0) {
					item = adapter.getItem(index - 1);
				}
			} else {
				if (index >= 0) {
					item = adapter.getItem(index);
				}
			}
		} else {
			item = adapter.getItem(index);
		}
		return item;
	}

	/**
	 * Only rows on screen have child views, and children are numbered from the first visible
	 * position. For example, with first visible 10 and index 12, child 2 is returned. Off-screen
	 * indexes return null.
	 */
	final View getViewAt(int index) {
		if (appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
			if (index >= gridView.getFirstVisiblePosition() && index <= gridView.getLastVisiblePosition()) {
				return gridView.getChildAt(index - gridView.getFirstVisiblePosition());
			}
		} else {
			if (index >= listView.getFirstVisiblePosition() && index <= listView.getLastVisiblePosition()) {
				return listView.getChildAt(index - listView.getFirstVisiblePosition());
			}
		}
		return null;
	}

	/**
	 * Clamping to zero keeps extra hide calls from driving the count negative, which would
	 * otherwise leave the bar stuck hidden through later shows.
	 */
	final void hideProgress() {
		progressCount--;
		if (progressCount <= 0) {
			((ProgressBar) findViewById(R.id.title_progress)).setVisibility(View.GONE);
			progressCount = 0;
		}
	}

	private void toggleArticleDownload(int index) {
		try {
			ToggleArticleDownloadTask task = new ToggleArticleDownloadTask(this, index);
			task.execute();
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	/**
	 * These static helpers let task classes given this activity change the progress counter
	 * through the instance methods.
	 */
	static void incrementProgressCount(FeedItemListActivity activity) {
		activity.showProgress();
	}

	static void decrementProgressCount(FeedItemListActivity activity) {
		activity.hideProgress();
	}

	/**
	 * Every call has to be matched by one hideProgress call, or the bar never hides.
	 */
	final void showProgress() {
		progressCount++;
		((ProgressBar) findViewById(R.id.title_progress)).setVisibility(View.VISIBLE);
	}

	private void togglePodcastDownload(int index) {
		try {
			TogglePodcastDownloadTask task = new TogglePodcastDownloadTask(this, index);
			task.execute();
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	final void toggleRead(int index) {
		try {
			ToggleReadTask task = new ToggleReadTask(this, index);
			task.execute();
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	final void toggleStar(int index) {
		try {
			ToggleStarTask task = new ToggleStarTask(this, index);
			task.execute();
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	/**
	 * Looks up the item whose id equals the context's scrollToItemId and selects the row one above
	 * it, so the target is not pinned to the top edge. For example, index 5 selects 4, while index
	 * 0 stays 0. The finally block clears scrollToItemId on every path, including an empty adapter
	 * or no match, so a request is used at most once.
	 */
	final void scrollToSelectedItem() {
		try {
			if (appContext.scrollToItemId != null) {
				if (adapter == null || adapter.isEmpty()) {
					return;
				}
				
				for (int index = 0; index < adapter.getCount(); index++) {
					FeedItem item = adapter.getItem(index);
					if (item.getFeedItemId().longValue() == appContext.scrollToItemId.longValue()) {
						int i = index;
						if (i - 1 >= 0) {
							i = i - 1;
						}
						if (appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
							gridView.setSelection(i);
						} else {
							listView.setSelection(i);
						}
						return;
					}
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		} finally {
			appContext.scrollToItemId = null;
		}
	}

	void refreshVisibleItems() {
		try {
			// An empty or missing shared list shows the empty text and hides both views. The
			// adapter is emptied rather than dropped, so later merges keep using it.
			if (appContext.feedItems == null || appContext.feedItems.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getString(R.string.no_items));
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				if (adapter != null) {
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
				return;
			}
			if (adapter == null) {
				return;
			}
			// A full reload is triggered when the size differs from cachedCount or from the
			// adapter, or when any position holds a different object. The check is by reference,
			// so an equal but separate FeedItem still forces a reload.
			if (appContext.feedItems.size() != cachedCount) {
				reloadItems();
				return;
			}
			if (appContext.feedItems.size() != adapter.getCount()) {
				reloadItems();
				return;
			}
			for (int index = 0; index < appContext.feedItems.size(); index++) {
				FeedItem itemA = adapter.getItem(index);
				FeedItem itemB = appContext.feedItems.get(index);
				if (itemA != itemB) {
					reloadItems();
					return;
				}
			}
			scrollToSelectedItem();

			// At this point adapter and shared list hold the same objects in the same order, so
			// only the rows on screen are re-bound. A fresh holder is filled from each existing
			// child view and FeedItemAdapter.populateView is called with the layout matching the
			// current settings, which avoids rebuilding the whole list.
			if (appContext.feedItems != null && appContext.feedItems.size() > 0) {
				try {
					for (int index = 0; index < appContext.feedItems.size(); index++) {
						View view = getViewAt(index);
						if (view != null) {
							FeedItem item = appContext.feedItems.get(index);
							// The feed is looked up from the shared feed map by the item's feed id
							// and passed to populateView along with the item.
							Feed feed = appContext.feeds.get(item.getFeed().getFeedId());
							FeedItemViewHolder holder = new FeedItemViewHolder();
							if (appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
								holder.gridThumbView = ((ImageView) view.findViewById(R.id.feeditem_item_thumb));
								holder.gridTitleView = ((TextView) view.findViewById(R.id.feeditem_item_title));
								FeedItemAdapter.populateView(appContext, R.layout.feeditem_grid_item, holder, item, (feedId == null) ? true : false, feed);
							} else {
								holder.snippetView = ((TextView) view.findViewById(R.id.feeditem_item_snippet));
								holder.titleView = ((TextView) view.findViewById(R.id.feeditem_item_title));
								holder.subtitleView = ((TextView) view.findViewById(R.id.feeditem_item_subtitle));
								holder.pubDateView = ((TextView) view.findViewById(R.id.feeditem_item_pubdate));
								holder.podcastTextView = ((TextView) view.findViewById(R.id.feeditem_item_podcasttxt));
								holder.starView = ((ImageView) view.findViewById(R.id.feeditem_item_star));
								holder.podcastView = ((ImageView) view.findViewById(R.id.feeditem_item_podcast));
								holder.playlistView = ((ImageView) view.findViewById(R.id.feeditem_item_playlist));
								holder.articleView = ((ImageView) view.findViewById(R.id.feeditem_item_article));
								holder.progressBar = ((ProgressBar) view.findViewById(R.id.feeditem_item_progressbar));
								holder.thumbView = ((ImageView) view.findViewById(R.id.feeditem_item_thumb));
								holder.contentLayout = ((LinearLayout) view.findViewById(R.id.feeditem_item_content));
								holder.podcastLayout = (LinearLayout) view.findViewById(R.id.feeditem_item_podcast_layout);
								if (appContext.settings.getArticleListItemLayout() == com.wellaren.mobile.context.ArticleListItemLayout.ClassicSimple) {
									FeedItemAdapter.populateView(appContext, R.layout.feeditem_list_item_classic_simple, holder, item, (feedId == null) ? true : false, feed);
								} else {
									FeedItemAdapter.populateView(appContext, R.layout.feeditem_list_item_classic_rich, holder, item, (feedId == null) ? true : false, feed);
								}
							}
						}
					}
				} catch (Exception ex) {
					ErrorLogger.logException(ex);
				}
			}
			else
			{
				reloadItems();
			}

		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	@Override
	public final void clearAdapter() {
		adapter = null;
	}

	/**
	 * The item is marked deleted before its task starts, so a repeated request for the same
	 * position is skipped while the first one runs. The index is a view position and is shifted
	 * through getItemAt.
	 */
	public final void deleteItem(int index) {
		FeedItem item = getItemAt(index);
		if ((item != null) && (!item.getIsDeleted())) {
			item.setIsDeleted(true);
			DeleteFeedItemTask task = new DeleteFeedItemTask(this, item);
			task.execute();
		}
	}

	@Override
	public final void handleIntent(Intent intent) {
		try {
			if (intent.getExtras() == null) {
				reloadItems();
			} else {
				Long feedId = null;
				if (intent.getExtras().containsKey("feedid")) {
					feedId = Long.valueOf(intent.getLongExtra("feedid", -1));
				}

				if (this.feedId != null) {
					if ((feedId != null) && (feedId.longValue() != -1)
							&& (feedId.longValue() != this.feedId.longValue())) {
						return;
					}

				}
				reloadItems();
			}

		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	public final void refresh() {
		reloadItems();
	}

	/**
	 * At most one load task runs at a time. A request made while one is still running is dropped,
	 * not queued, so whatever changed in the meantime waits for the next trigger.
	 */
	public final void reloadItems() {
		try {
			if ((loadTask == null) || (loadTask.getStatus() == AsyncStatus.FINISHED)) {
				loadTask = new LoadFeedItemsTask(this);
				loadTask.execute();
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	public final void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the title icon and the text with unread and total counts. The icon comes from the
	 * context's icon cache, keyed by the feed's favicon MD5, falling back to a default drawable
	 * when it is missing or fails to load. Any exception in the icon step also falls back to the
	 * default. Counts come from the adapter, not the shared list, so before an adapter exists they
	 * read zero. For example, 3 unread of 10 gives " (3/10)" after the title. Exceptions whose
	 * message is null are not logged.
	 */
	public final void updateTitle() {
		int unread = 0;
		int count = 0;
		try {
			ImageView iconImageView = (ImageView) findViewById(R.id.title_icon);
			try {
				if (feedId != null) {
					Feed feed = appContext.feeds.get(feedId);
					if ((appContext.iconCache != null) && (feed.getFavIconUrlMD5() != null) && (appContext.iconCache.exists(feed.getFavIconUrlMD5()))) {
						Drawable icon = appContext.iconCache.loadDrawable(feed.getFavIconUrlMD5());
						if (icon != null) {
							iconImageView.setImageDrawable(icon);
						} else {
							iconImageView.setImageResource(R.drawable.rss_yellow);
						}
					} else {
						iconImageView.setImageResource(R.drawable.rss_yellow);
					}
				} else {
					switch (feedTab) {
					case All:
						iconImageView.setImageResource(R.drawable.tab_all);
						break;
					case Latest:
						iconImageView.setImageResource(R.drawable.tab_latest);
						break;
					case Podcast:
						iconImageView.setImageResource(R.drawable.tab_podcast);
						break;
					case Star:
						iconImageView.setImageResource(R.drawable.tab_star);
						break;
					case Source:
						iconImageView.setImageResource(R.drawable.tab_source);
						break;
					case Unread:
						iconImageView.setImageResource(R.drawable.tab_unread);
						break;
					case Search:
						iconImageView.setImageResource(R.drawable.search);
						break;
					default:
						iconImageView.setImageResource(R.drawable.rss_yellow);
						break;
					}
				}
			} catch (Exception ex) {
				iconImageView.setImageResource(R.drawable.rss_yellow);
			}

			TextView textView = (TextView) findViewById(R.id.title_text);
			String title = "";
			if (feedId != null) {
				title = appContext.feeds.get(feedId).getTitle();
			} else if (categoryId != null) {
				title = category.getName();
			} else {
				switch (feedTab) {
				case All:
					title = getString(R.string.tab_all);
					break;
				case Latest:
					title = getString(R.string.tab_latest);
					break;
				case Podcast:
					title = getString(R.string.tab_podcast);
					break;
				case Star:
					title = getString(R.string.tab_star);
					break;
				case Source:
					title = getString(R.string.tab_source);
					break;
				case Unread:
					title = getString(R.string.tab_unread);
					break;
				case Search:
					title = getString(R.string.search);
					break;
				default:
					title = getString(R.string.app_name);
					break;
				}
			}

			// On the search tab the query string replaces the tab name, even when a feed or
			// category title was chosen above.
			if (feedTab == FeedItemTab.Search) {
				title = searchQuery;
			}

			if (appContext.feedItems != null && adapter != null) {
				count = adapter.getCount();
				for (int index = 0; index < adapter.getCount(); index++) {
					FeedItem item = adapter.getItem(index);
					if (!item.getIsRead()) {
						unread++;
					}
				}
			}

			textView.setText(title
					+ String.format(" (%d/%d)", new Object[] { Integer.valueOf(unread), Integer.valueOf(count) }));
		} catch (Exception ex) {
			if (ex.getMessage() != null) {
				ErrorLogger.logException(ex);
			}
		}
	}

	/**
	 * The three bulk actions below and markAllRead share one pattern. When confirmation is enabled
	 * in settings, a dialog is shown with the same listener on both buttons, and the listener
	 * receives this activity. Otherwise the matching task starts at once.
	 */
	protected final void deleteAll() {
		try {
			DeleteAllItemsDialogListener listener = new DeleteAllItemsDialogListener(this);

			if (appContext.settings.isConfirmBulkActions()) {
				new AlertDialog.Builder(this).setMessage(R.string.confirm_message)
						.setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
						.setPositiveButton(this.getString(R.string.ok), listener)
						.setNegativeButton(this.getString(R.string.cancel), listener).show();
			} else {
				new DeleteAllItemsTask(this).execute();
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	protected final void deleteAllRead() {
		try {
			DeleteReadItemsDialogListener listener = new DeleteReadItemsDialogListener(this);

			if (appContext.settings.isConfirmBulkActions()) {
				new AlertDialog.Builder(this).setMessage(R.string.confirm_message)
						.setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
						.setPositiveButton(this.getString(R.string.ok), listener)
						.setNegativeButton(this.getString(R.string.cancel), listener).show();
			} else {
				new DeleteReadItemsTask(this).execute();
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	protected final void undeleteAll() {
		try {
			UndeleteAllDialogListener listener = new UndeleteAllDialogListener(this);

			if (appContext.settings.isConfirmBulkActions()) {
				new AlertDialog.Builder(this).setMessage(R.string.confirm_message)
						.setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
						.setPositiveButton(this.getString(R.string.ok), listener)
						.setNegativeButton(this.getString(R.string.cancel), listener).show();
			} else {
				new UndeleteAllTask(this).execute();
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	/**
	 * FLAG_FULLSCREEN is set through the window attributes, and the layout flags let content
	 * extend past the usual screen insets. disableFullscreen reverses all three flags.
	 */
	protected final void enableFullscreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}

	protected final void markAllRead() {
		try {
			MarkAllItemsReadDialogListener listener = new MarkAllItemsReadDialogListener(this);

			if (appContext.settings.isConfirmBulkActions()) {
				new AlertDialog.Builder(this).setMessage(R.string.confirm_message)
						.setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
						.setPositiveButton(this.getString(R.string.ok), listener)
						.setNegativeButton(this.getString(R.string.cancel), listener).show();
			} else {
				new MarkAllItemsReadTask(this).execute();
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	protected final void disableFullscreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.apply(this);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean b = false;
		android.widget.AdapterView.AdapterContextMenuInfo menuInfo = (android.widget.AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		try {
			if (item.getItemId() == R.id.feeditem_context_menu_toggle_star) {
				toggleStar(menuInfo.position);
				b = true;
			} else if (item.getItemId() == R.id.feeditem_context_menu_download_article) {
				toggleArticleDownload(menuInfo.position);
				b = true;
			} else if (item.getItemId() == R.id.feeditem_context_menu_undownload_article) {
				toggleArticleDownload(menuInfo.position);
				b = true;
			} else if (item.getItemId() == R.id.feeditem_context_menu_download_podcast) {
				togglePodcastDownload(menuInfo.position);
				b = true;
			} else if (item.getItemId() == R.id.feeditem_context_menu_redownload_podcast) {
				try {
					ResetPodcastDownloadTask t = new ResetPodcastDownloadTask(this, menuInfo.position);
					t.execute();
				} catch (Exception ex) {
					ErrorLogger.logException(ex);
				}
				b = true;
			} else if (item.getItemId() == R.id.feeditem_context_menu_undownload_podcast) {
				togglePodcastDownload(menuInfo.position);
				b = true;
			} else if (item.getItemId() == R.id.feeditem_context_menu_toggle_read) {
				toggleRead(menuInfo.position);
				b = true;
			} else if (item.getItemId() == R.id.feeditem_context_menu_mark_readuntilhere) {
				try {
					MarkReadBackwardTask t = new MarkReadBackwardTask(this, menuInfo.position);
					t.execute();
				} catch (Exception ex) {
					ErrorLogger.logException(ex);
				}
				b = true;
			} else if (item.getItemId() == R.id.feeditem_context_menu_mark_readtobottom) {
				try {
					MarkReadForwardTask t = new MarkReadForwardTask(this, menuInfo.position);
					t.execute();
				} catch (Exception ex) {
					ErrorLogger.logException(ex);
				}
				b = true;
			} else if (item.getItemId() == R.id.feeditem_context_menu_delete) {
				deleteItem(menuInfo.position);
				b = true;
			} else {
				b = super.onContextItemSelected(item);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
			b = super.onContextItemSelected(item);
		}

		return b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) this.getApplicationContext();
		ThemeHelper.applyTheme(this);

		setContentView(R.layout.feeditem);

		emptyView = (TextView) findViewById(R.id.feeditem_empty);

		listView = (ListView) findViewById(R.id.feeditem_list);
		gridView = (GridView) findViewById(R.id.feeditem_grid);

		if (appContext.feedItems != null) {
			appContext.feedItems.clear();
			appContext.feedItems = null;
		}
		appContext.scrollToItemId = null;

		// This must run after listView and gridView are found, because it sets their visibility
		// and attaches the list touch listener.
		updateViewMode();
		
		ImageView podcastButton = (ImageView) findViewById(R.id.title_button_podcast);
		View podcastDivider = findViewById(R.id.title_divider_podcast);
		// Podcast config hides or shows both the playlist button and its divider, and the button's
		// click listener is attached either way.
		if (appContext.config.isSupportPodcast()) {
			podcastButton.setVisibility(View.VISIBLE);
			podcastDivider.setVisibility(View.VISIBLE);			
		}
		else
		{
			podcastButton.setVisibility(View.GONE);
			podcastDivider.setVisibility(View.GONE);
		}
		
		listView.setOnItemClickListener(new ListItemClickListener(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));

		registerForContextMenu(listView);
		registerForContextMenu(gridView);

		ImageView modeImageView = (ImageView) findViewById(R.id.title_button_mode);
		modeImageView.setOnClickListener(new ViewModeToggleListener(this));

		ImageView podcastImageView = (ImageView) findViewById(R.id.title_button_podcast);
		podcastImageView.setOnClickListener(new PlayListClickListener(this));

		ImageView searchImageView = (ImageView) findViewById(R.id.title_button_search);
		searchImageView.setOnClickListener(new SearchClickListener(this));

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			FeedItem item = adapter.getItem(info.position);
			if (item.getTitle() != null) {
				menu.setHeaderTitle(item.getTitle());
			}

			MenuInflater inflater = this.getMenuInflater();
			inflater.inflate(R.menu.feeditem_context_menu, menu);

			if (item.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
				menu.removeItem(R.id.feeditem_context_menu_download_article);
				menu.removeItem(R.id.feeditem_context_menu_undownload_article);
			} else if (item.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
				menu.removeItem(R.id.feeditem_context_menu_download_article);
			} else {
				menu.removeItem(R.id.feeditem_context_menu_undownload_article);
			}

			if ((item.getEnclosureLink() == null) || (!appContext.config.isSupportPodcast())) {
				menu.removeItem(R.id.feeditem_context_menu_download_podcast);
				menu.removeItem(R.id.feeditem_context_menu_undownload_podcast);
				menu.removeItem(R.id.feeditem_context_menu_redownload_podcast);
			} else {
				if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
					menu.removeItem(R.id.feeditem_context_menu_download_podcast);
					menu.removeItem(R.id.feeditem_context_menu_undownload_podcast);
				} else {
					menu.removeItem(R.id.feeditem_context_menu_redownload_podcast);
					if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
						menu.removeItem(R.id.feeditem_context_menu_download_podcast);
					} else {
						menu.removeItem(R.id.feeditem_context_menu_undownload_podcast);
					}
				}
			}

			if (!appContext.config.isAllowDownloadArticle()) {
				menu.removeItem(R.id.feeditem_context_menu_download_article);
				menu.removeItem(R.id.feeditem_context_menu_undownload_article);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if (listView != null) {
				listView.setAdapter(null);
			}
			if (gridView != null) {
				gridView.setAdapter(null);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	@Override
	public void onLowMemory() {
		appContext.releaseMemory();
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		super.onPause();
				
		unregisterReceiver(feedReceiver);
		appContext.isForeground = false;
	}

	@Override
	protected void onResume() {

		if (appContext.settings.isFullscreen())
			enableFullscreen();
		else
			disableFullscreen();
		
		ThemeHelper.apply(this);

		super.onResume();

		appContext.isForeground = true;

		
		feedReceiver = new FeedItemReceiver(this);
		IntentFilter intentFilter = new IntentFilter(appContext.feedItemAction);
		this.registerReceiver(feedReceiver, intentFilter);
		
		if (appContext.feedItems == null) {
			reloadItems();
		} else {
			refreshVisibleItems();
			updateTitle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if ((this.touchListener != null) && (this.touchListener.getGestureDetector() != null))
				return this.touchListener.getGestureDetector().onTouchEvent(event);
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Shows the view for the current mode and sets the mode button to the icon of the other mode.
	 * The adapter is dropped so the next merge rebuilds it with a layout matching the new mode. A
	 * touch listener is created and attached only for the list.
	 */
	final void updateViewMode() {
		ImageView modeImageView = (ImageView) findViewById(R.id.title_button_mode);

		if (appContext.settings.getFeedItemDisplayMode() == ViewMode.Grid) {
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			modeImageView.setImageResource(R.drawable.ic_bar_list);
		} else {
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			modeImageView.setImageResource(R.drawable.ic_bar_grid);
			touchListener = new FeedItemTouchListener(this, this);
			listView.setOnTouchListener(touchListener);
		}

		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
	}
	
}
