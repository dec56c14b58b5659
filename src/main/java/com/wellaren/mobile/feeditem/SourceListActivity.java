/*
 * Shows the user's feeds either as a flat list or as feeds grouped under expandable categories,
 * chosen by the group-feeds setting read in onCreate and checked again in onResume, where a change
 * rewires the lists. Loading goes through loadFeeds, which starts at most one RefreshListTask at a
 * time, and the title progress bar stays visible while loadingCount is above zero. The static
 * helpers take the activity as a parameter and work directly on its package-private fields: they
 * find, sort, count and sync expansion state. Context menus are built per row in
 * onCreateContextMenu and trimmed by id rules and config flags. onContextItemSelected then sends
 * the chosen item to a background task, a confirmation dialog or another activity. A
 * FeedItemReceiver is registered in onResume and unregistered in onPause.
 */
package com.wellaren.mobile.feeditem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.mobile.activity.IntentHandler;
import com.wellaren.mobile.activity.LatestExActivity;
import com.wellaren.mobile.activity.ManageCategoryPickerActivity;
import com.wellaren.mobile.activity.ManageCategoryPropertyActivity;
import com.wellaren.mobile.activity.ManageSourcePropertyActivity;
import com.wellaren.mobile.activity.PodcastExActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.activity.SourceRefreshable;
import com.wellaren.mobile.activity.StarExActivity;
import com.wellaren.mobile.activity.UnreadExActivity;
import com.wellaren.mobile.adapter.CategoryAdapter;
import com.wellaren.mobile.adapter.FeedAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.receiver.FeedItemReceiver;
import com.wellaren.mobile.task.AsyncStatus;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Both interface methods that trigger work, handleIntent and refresh, simply reload the feed list
 * through loadFeeds.
 */
public class SourceListActivity extends Activity implements SourceRefreshable, IntentHandler {
    // region Properties

    int loadingCount = 0;
    /**
     * True means the grouped ExpandableListView is the active list and false means the flat
     * ListView. onCreateContextMenu and onContextItemSelected use it to decide which
     * ContextMenuInfo type to cast.
     */
    boolean categoryMode = false;
    protected ApplicationContext appContext;
    /**
     * A new receiver is created in every onResume and unregistered in onPause, so one is
     * registered only while the activity is resumed.
     */
    private FeedItemReceiver feedReceiver;
    /**
     * Both list views are looked up in either mode, but initListViews gives listeners and
     * context-menu registration only to the one that matches categoryMode.
     */
    ListView flatList;
    ExpandableListView categoryList;
    TextView emptyView;
    /**
     * updateTitleCount iterates this list without a null check, so it must be set before the title
     * is updated; otherwise the exception is only logged.
     */
    List<Feed> feeds;
    /**
     * Indexes into this list are treated as group positions of categoryList by syncGroupExpansion,
     * onCreateContextMenu and onContextItemSelected.
     */
    List<Category> categories;
    /**
     * Both adapters are set to null by initListViews and clearAdapter; findFeedById and sortFeeds
     * do nothing while flatAdapter is null.
     */
    FeedAdapter flatAdapter;
    CategoryAdapter categoryAdapter;
    /**
     * Holds the current list load; loadFeeds starts a new one only when this is null or finished,
     * and clearLoadTask resets it to null.
     */
    RefreshListTask loadTask;
    // endregion

    // region Static Helpers

    static Category findCategoryInList(List<Category> categories, long categoryId) {
        // Linear search by id that returns null for a null list or when nothing matches. Ids are
        // compared as primitive longs, so every category in the list needs a non-null id.
        if (categories != null) {
            for (Category category : categories) {
                if (category.getCategoryId().longValue() == categoryId) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Searches the rows currently held by flatAdapter, not the feeds field, so it finds only feeds
     * present in the flat adapter. Returns null when there is no adapter or no match.
     */
    static Feed findFeedById(SourceListActivity activity, long feedId) {
        if (activity.flatAdapter != null) {
            int count = activity.flatAdapter.getCount();
            for (int position = 0; position < count; position++) {
                Feed feed = activity.flatAdapter.getItem(position);
                if (feed.getFeedId().longValue() == feedId) {
                    return feed;
                }
            }
        }
        return null;
    }

    /**
     * Each of the four negative ids opens its own activity with startActivity. Any other id opens
     * SourceItemActivity with startActivityForResult under request code 6. For example, id -3
     * opens StarExActivity, while id 42 sends 42 as the "feed_id" extra.
     */
    static void openFeed(SourceListActivity activity, Feed feed) {
        // Negative ids stand for the built-in views
        if (feed.getFeedId().longValue() == -1L) {
            activity.startActivity(new Intent(activity, LatestExActivity.class));
        } else if (feed.getFeedId().longValue() == -2L) {
            activity.startActivity(new Intent(activity, UnreadExActivity.class));
        } else if (feed.getFeedId().longValue() == -3L) {
            activity.startActivity(new Intent(activity, StarExActivity.class));
        } else if (feed.getFeedId().longValue() == -4L) {
            activity.startActivity(new Intent(activity, PodcastExActivity.class));
        } else {
            Intent intent = new Intent(activity, SourceItemActivity.class);
            intent.putExtra("feed_id", feed.getFeedId());
            activity.startActivityForResult(intent, 6);
        }
    }

    /**
     * Does the same search as findFeedById but by index over a given list instead of the adapter;
     * returns null for a null list or when no feed matches.
     */
    static Feed findFeedInList(List<Feed> feeds, long feedId) {
        if (feeds != null) {
            int size = feeds.size();
            for (int index = 0; index < size; index++) {
                Feed feed = feeds.get(index);
                if (feed.getFeedId().longValue() == feedId) {
                    return feed;
                }
            }
        }
        return null;
    }

    /**
     * Called once for each load that finishes, paired with incrementLoadingCount. The reset to
     * zero means an extra decrement cannot shift later counts. For example, if -1 were kept, two
     * new loads would reach only 1, and the first to finish would hide the bar while the other
     * still runs. Reset to 0, they reach 2, and the bar stays until both finish.
     */
    static void decrementLoadingCount(SourceListActivity activity) {
        activity.loadingCount--;
        // Hide the progress bar once every running load has finished
        if (activity.loadingCount <= 0) {
            ((ProgressBar) activity.findViewById(R.id.title_progress)).setVisibility(View.GONE);
            activity.loadingCount = 0;
        }
    }

    /**
     * Every call must be balanced by one decrementLoadingCount. The bar is made visible on each
     * call, not only on the first.
     */
    static void incrementLoadingCount(SourceListActivity activity) {
        activity.loadingCount++;
        ((ProgressBar) activity.findViewById(R.id.title_progress)).setVisibility(View.VISIBLE);
    }

    /**
     * Sorts the categories by the group sort setting, then sorts each category's own feed list
     * with the comparator that getFeedComparator returns for the feed sort setting. Any exception
     * is logged, and the sorting not yet done is skipped.
     */
    static void sortCategories(SourceListActivity activity) {
        try {
            if (activity.categories != null) {
                Comparator<Category> comparator = null;
                switch (activity.appContext.settings.getFeedGroupSortOrder()) {
                    case ReadFirst:
                        comparator = new CategoryUnreadComparator(activity);
                        break;
                    case UnreadFirst:
                        comparator = new CategoryUnreadDescComparator(activity);
                        break;
                    case Title:
                        comparator = new CategoryNameComparator(activity);
                        break;
                    case UserDefined:
                        comparator = new CategoryOrderComparator(activity);
                        break;
                    // An order with no case here leaves the comparator null, so the categories
                    // keep their current order while the feeds inside them are still sorted.
                    default:
                        break;
                }
                if (comparator != null) {
                    Collections.sort(activity.categories, comparator);
                }

                // Sort the feeds inside each category as well
                Comparator<Feed> feedComparator = activity.getFeedComparator();
                for (Category category : activity.categories) {
                    if (category.getFeeds() != null) {
                        // Unlike the category sort above, this runs even when getFeedComparator
                        // returns null. In that case Collections.sort falls back to the elements'
                        // natural ordering.
                        Collections.sort(category.getFeeds(), feedComparator);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Makes the expanded groups of the expandable list match each category's isExpand flag, using
     * the list index as the group position. expandGroup or collapseGroup is called only when the
     * view's state differs from the flag.
     */
    static void syncGroupExpansion(SourceListActivity activity) {
        if (activity.categoryList != null && activity.categories != null) {
            for (int groupPosition = 0; groupPosition < activity.categories.size(); groupPosition++) {
                if (activity.categories.get(groupPosition).getIsExpand()) {
                    if (!activity.categoryList.isGroupExpanded(groupPosition)) {
                        activity.categoryList.expandGroup(groupPosition);
                    }
                } else if (activity.categoryList.isGroupExpanded(groupPosition)) {
                    activity.categoryList.collapseGroup(groupPosition);
                }
            }
        }
    }

    /**
     * Sorts the rows held by flatAdapter with the feed comparator. Unlike sortCategories, it does
     * nothing when getFeedComparator returns null, and failures are only logged.
     */
    static void sortFeeds(SourceListActivity activity) {
        try {
            if (activity.flatAdapter != null) {
                Comparator<Feed> comparator = activity.getFeedComparator();
                if (comparator != null) {
                    activity.flatAdapter.sort(comparator);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Clears the stored task and returns null in every case.
     */
    static RefreshListTask clearLoadTask(SourceListActivity activity) {
        activity.loadTask = null;
        return null;
    }
    // endregion

    // region Private Methods

    private void setCategoryArticleStatus(Category category, ArticleStatusEnum articleStatus) {
        // Starts a MarkCategoryArticleStatusTask with the new status and passes the category as
        // its single argument. The four set*Status helpers differ only in task type and argument,
        // and each logs rather than throws if the task cannot be started.
        try {
            MarkCategoryArticleStatusTask markArticleStatus = new MarkCategoryArticleStatusTask(this, articleStatus);
            markArticleStatus.execute(category);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void setCategoryEnclosureStatus(Category category,
                                            EnclosureStatusEnum enclosureStatus) {
        try {
            // Carries the podcast enclosure status instead of the article status; otherwise this
            // is the same as the category article helper.
            MarkCategoryEnclosureStatusTask markEnclosureStatus = new MarkCategoryEnclosureStatusTask(this, enclosureStatus);
            markEnclosureStatus.execute(category);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void setFeedArticleStatus(Feed feed, ArticleStatusEnum articleStatus) {
        try {
            // Same pattern for a single feed: the status goes to the task constructor and the feed
            // to execute.
            MarkArticleStatusTask markArticleStatus = new MarkArticleStatusTask(this, articleStatus);
            markArticleStatus.execute(feed);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void setFeedEnclosureStatus(Feed feed, EnclosureStatusEnum enclosureStatus) {
        try {
            MarkEnclosureStatusTask markEnclosureStatus = new MarkEnclosureStatusTask(this, enclosureStatus);
            markEnclosureStatus.execute(feed);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Maps the feed sort setting to a new comparator on every call. If the setting matches none of
     * the six cases, the result is null: sortFeeds then leaves the order alone, and sortCategories
     * passes the null on to Collections.sort.
     */
    final Comparator<Feed> getFeedComparator() {
        Comparator<Feed> comparator = null;
        switch (appContext.settings.getFeedSortOrder()) {
            case PubDateAscending:
                comparator = new FeedDateComparator(this);
                break;
            case PubDateDescending:
                comparator = new FeedDateDescComparator(this);
                break;
            case ReadFirst:
                comparator = new FeedUnreadComparator(this);
                break;
            case UnreadFirst:
                comparator = new FeedUnreadDescComparator(this);
                break;
            case Title:
                comparator = new FeedTitleComparator(this);
                break;
            case UserDefined:
                comparator = new FeedOrderComparator(this);
                break;
        }
        return comparator;
    }

    /**
     * Shows or hides each of the add and podcast title buttons together with its divider. Only
     * visibility changes here; click handling is set up separately in setTitleClickListeners.
     */
    private void updateTitleButtons() {
        ImageView btn_add = (ImageView) findViewById(R.id.title_button_add);
        View v_add = findViewById(R.id.title_divider_add);

        if (appContext.config.isAllowManageSources()) {
            btn_add.setVisibility(View.VISIBLE);
            v_add.setVisibility(View.VISIBLE);
        } else {
            btn_add.setVisibility(View.GONE);
            v_add.setVisibility(View.GONE);
        }

        ImageView btn_playlist = (ImageView) findViewById(R.id.title_button_podcast);
        View v_podcast = findViewById(R.id.title_divider_podcast);

        if (appContext.config.isSupportPodcast()) {
            btn_playlist.setVisibility(View.VISIBLE);
            v_podcast.setVisibility(View.VISIBLE);
        } else {
            btn_playlist.setVisibility(View.GONE);
            v_podcast.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches listeners only to the add and podcast buttons that the config enables, matching
     * updateTitleButtons; search is wired in every case. This never removes a listener, so a
     * button that is later hidden keeps any listener set earlier.
     */
    private void setTitleClickListeners() {
        if (appContext.config.isSupportPodcast()) {
            ImageView btn_playlist = (ImageView) findViewById(R.id.title_button_podcast);
            btn_playlist.setOnClickListener(new PlayListClickListener(this));
        }

        ImageView btn_search = (ImageView) findViewById(R.id.title_button_search);
        btn_search.setOnClickListener(new SearchClickListener(this));

        if (appContext.config.isAllowManageSources()) {
            ImageView btn_add = (ImageView) findViewById(R.id.title_button_add);
            btn_add.setOnClickListener(new ManageSourceClickListener(this));
        }
    }

    /**
     * Looks up all three views in both modes, but registers the context menu and click listeners
     * only on the list for the current mode. Grouped mode gets child, group click, expand and
     * collapse listeners, while flat mode gets only an item click listener. Both adapters are
     * reset to null first, so the adapter-based helpers skip work until one is set again.
     */
    private void initListViews() {
        flatAdapter = null;
        categoryAdapter = null;

        if (categoryMode == true) {
            flatList = (ListView) findViewById(R.id.feed_list_flat);
            categoryList = (ExpandableListView) findViewById(R.id.feed_list_category);
            emptyView = (TextView) findViewById(R.id.feed_empty);

            emptyView.setVisibility(View.GONE);
            // onCreateContextMenu casts menuInfo according to categoryMode, which is why only the
            // list matching the mode is registered here.
            registerForContextMenu(categoryList);

            categoryList.setOnChildClickListener(new FeedChildClickListener(this));

            categoryList.setOnGroupClickListener(new CategoryClickListener(this));
            categoryList.setOnGroupExpandListener(new CategoryExpandListener(this));
            categoryList.setOnGroupCollapseListener(new CategoryCollapseListener(this));
        } else {
            flatList = (ListView) findViewById(R.id.feed_list_flat);
            categoryList = (ExpandableListView) findViewById(R.id.feed_list_category);
            emptyView = (TextView) findViewById(R.id.feed_empty);

            emptyView.setVisibility(View.GONE);
            registerForContextMenu(flatList);
            flatList.setOnItemClickListener(new FeedClickListener(this));
        }
    }
    // endregion

    // region Public Methods

    @Override
    public final void clearAdapter() {
        // Drops both adapters without touching the views or loadTask. findFeedById and sortFeeds
        // then do nothing until a new flat adapter is set.
        flatAdapter = null;
        categoryAdapter = null;
    }

    @Override
    public final void handleIntent(Intent intent) {
        // The intent's contents are not read; any handled intent just reloads the list.
        loadFeeds();
    }

    public final void refresh() {
        // Same as handleIntent: a reload request, which loadFeeds ignores while a load is still
        // running.
        loadFeeds();
    }

    public final void loadFeeds() {
        try {
            // A new task starts only when none exists or the last one has FINISHED. Calls made
            // during a load are dropped rather than queued, so calling refresh twice in quick
            // succession starts a single task.
            if (loadTask == null || loadTask.getStatus() == AsyncStatus.FINISHED) {
                loadTask = new RefreshListTask(this);
                loadTask.execute();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Rebuilds the title from the tab name plus unread/total counts summed over the feeds. For
     * example, feeds with unread and total counts of (2, 10) and (0, 5), plus a built-in feed,
     * give the suffix " (2/15)". The icon is reset on every call.
     */
    public final void updateTitleCount() {
        try {
            ImageView titleIcon;
            titleIcon = (ImageView) findViewById(R.id.title_icon);
            titleIcon.setImageResource(R.drawable.tab_source);
            TextView titleText;

            titleText = (TextView) findViewById(R.id.title_text);

            String text = getString(R.string.tab_source);

            int totalCount = 0;
            int unreadCount = 0;
            Iterator<Feed> i = feeds.iterator();

            while (i.hasNext()) {
                Feed feed = i.next();
                // The test is strictly greater than zero, so a feed with id 0 is left out as well
                // as the negative built-in ids.
                if (feed.getFeedId() > 0) {
                    // Built-in feeds with negative ids are not counted
                    totalCount += feed.getTotalCount();
                    unreadCount += feed.getUnreadCount();
                }
            }

            // String.format without a locale uses the default locale, so the digits follow the
            // device's locale settings.
            text = text + String.format(" (%d/%d)", unreadCount, totalCount);
            titleText.setText(text);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    // endregion


    // region Overrides
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the theme each time the system delivers a configuration change to this
        // instance.
        ThemeHelper.apply(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The result starts as false, but every branch sets it before the return.
        boolean result = false;

        try {
            Category category = null;
            Feed feed = null;
            ExpandableListContextMenuInfo info;
            AdapterContextMenuInfo flatInfo;
            int groupPosition = 0, childPosition;
            int type;

            // categoryMode decides how to read the row: in grouped mode the packed position yields
            // a child feed (category stays null) or a group category (feed stays null); in flat
            // mode the adapter position gives a feed. The item id then chooses the action, and
            // each handled id returns true.
            if (categoryMode == true) {
                // If expandable list
                info = (ExpandableListContextMenuInfo) item.getMenuInfo();
                // The packed position encodes type, group and child. For example, a long-press on
                // the third feed of the second category gives type CHILD, group 1 and child 2, so
                // the feed is categories.get(1).getFeeds().get(2).
                type = ExpandableListView.getPackedPositionType(info.packedPosition);
                groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);

                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    feed = categories.get(groupPosition).getFeeds().get(childPosition);
                } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    category = categories.get(groupPosition);
                } else {
                    // Any other type, such as PACKED_POSITION_TYPE_NULL, is reported as handled
                    // and nothing is done.
                    return true;
                }
            } else {
                // If list
                flatInfo = (AdapterContextMenuInfo) item.getMenuInfo();
                // Flat mode only ever produces a feed; category stays null and groupPosition stays
                // 0.
                feed = flatAdapter.getItem(flatInfo.position);
            }

            // Group Menu Item
            if (item.getItemId() == R.id.source_group_context_menu_delete_all) {
                // Deleting a category's items asks for confirmation only when the bulk-action
                // confirmation setting is on; otherwise the task runs at once. The same listener
                // is passed for both buttons, and the which argument of its onClick tells them
                // apart.
                try {
                    DialogInterface.OnClickListener dialogClickListener = new DeleteCategoryItemsClickListener(this, category);

                    if (appContext.settings.isConfirmBulkActions()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.delete_group));
                        builder.setMessage(R.string.confirm_message).setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
                                .setPositiveButton(getString(R.string.ok), dialogClickListener)
                                .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
                    } else {
                        DeleteCategoryItemsTask delete = new DeleteCategoryItemsTask(this);
                        delete.execute(category);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_deletegroup) {
                // Removing a group always asks for confirmation, unlike the bulk actions, which
                // follow the confirmation setting.
                try {
                    DialogInterface.OnClickListener dialogClickListener = new RemoveCategoryClickListener(this, category);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.delete_group));
                    builder.setMessage(R.string.confirm_message).setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
                            .setPositiveButton(getString(R.string.ok), dialogClickListener)
                            .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_properties) {
                try {
                    // The category id goes as the "categoryid" extra, and request code 16 marks
                    // this result when the screen returns.
                    Intent intent = new Intent(this, ManageCategoryPropertyActivity.class);
                    intent.putExtra("categoryid", category.getCategoryId());
                    startActivityForResult(intent, 16);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_mark_all_read) {
                try {
                    // Same confirm-or-run-now pattern as the category delete-all above, driven by
                    // the same setting.
                    DialogInterface.OnClickListener dialogClickListener = new MarkCategoryReadClickListener(this, category);

                    if (appContext.settings.isConfirmBulkActions()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.delete_group));
                        builder.setMessage(R.string.confirm_message).setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
                                .setPositiveButton(getString(R.string.ok), dialogClickListener)
                                .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
                    } else {
                        MarkCategoryReadTask task = new MarkCategoryReadTask(this);
                        task.execute(category);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_download_article) {
                // The download items set DownloadPending and the undownload items set None. The
                // task receives the category, which is null if the menu came from a feed row.
                setCategoryArticleStatus(category, ArticleStatusEnum.DownloadPending);
                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_undownload_article) {
                setCategoryArticleStatus(category, ArticleStatusEnum.None);
                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_download_podcast) {
                setCategoryEnclosureStatus(category, EnclosureStatusEnum.DownloadPending);
                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_undownload_podcast) {
                setCategoryEnclosureStatus(category, EnclosureStatusEnum.None);
                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_expand) {
                // Expands and shows the hint only when the group is not already open. These items
                // come from the group menu, which onCreateContextMenu inflates only in grouped
                // mode, so categoryList and groupPosition refer to a real group here.
                if (!categoryList.isGroupExpanded(groupPosition)) {
                    categoryList.expandGroup(groupPosition);
                    Toast.makeText(this, R.string.group_hint, Toast.LENGTH_LONG).show();
                }

                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_collapse) {
                if (categoryList.isGroupExpanded(groupPosition)) {
                    categoryList.collapseGroup(groupPosition);
                    Toast.makeText(this, R.string.group_hint, Toast.LENGTH_LONG).show();
                }

                result = true;
            } else if (item.getItemId() == R.id.source_group_context_menu_pickfeeds) {
                // Opens the feed picker for this category with request code 18, using the same
                // "categoryid" extra as the properties screen.
                Intent intent = new Intent(this, ManageCategoryPickerActivity.class);
                intent.putExtra("categoryid", category.getCategoryId());
                startActivityForResult(intent, 18);
                result = true;
            }
            // Feed Menu Item
            else if (item.getItemId() == R.id.source_flat_context_menu_delete_feed) {
                try {
                    // Feed removal always confirms, like group removal.
                    DialogInterface.OnClickListener dialogClickListener = new RemoveFeedClickListener(this, feed);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.confirm_message).setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
                            .setPositiveButton(getString(R.string.ok), dialogClickListener)
                            .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                result = true;
            } else if (item.getItemId() == R.id.source_flat_context_menu_delete_all) {
                try {
                    // Same setting-dependent confirmation as the category delete-all, but the
                    // listener and task take a single feed.
                    DialogInterface.OnClickListener dialogClickListener = new DeleteFeedItemsClickListener(this, feed);

                    if (appContext.settings.isConfirmBulkActions()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.confirm_message).setIcon(R.drawable.exclamation).setTitle(R.string.confirm_title)
                                .setPositiveButton(getString(R.string.ok), dialogClickListener)
                                .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
                    } else {
                        DeleteFeedItemsTask task = new DeleteFeedItemsTask(this);
                        task.execute(feed);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                result = true;
            } else if (item.getItemId() == R.id.source_flat_context_menu_openwebsite) {
                try {
                    // Opens the feed's web link in any app that handles ACTION_VIEW. A missing
                    // link or no app to handle it ends in the logged exception, and the item is
                    // still reported as handled.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(feed.getWebLink().toString()));
                    startActivity(i);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                result = true;
            } else if (item.getItemId() == R.id.source_flat_context_menu_mark_all_read) {
                try {
                    // Unlike the category mark-all-read, the feed version never asks for
                    // confirmation.
                    MarkFeedReadTask task = new MarkFeedReadTask(this);
                    task.execute(feed);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                result = true;
            } else if (item.getItemId() == R.id.source_flat_context_menu_download_article) {
                setFeedArticleStatus(feed, ArticleStatusEnum.DownloadPending);
                result = true;
            } else if (item.getItemId() == R.id.source_flat_context_menu_undownload_article) {
                setFeedArticleStatus(feed, ArticleStatusEnum.None);
                result = true;
            } else if (item.getItemId() == R.id.source_flat_context_menu_download_podcast) {
                setFeedEnclosureStatus(feed, EnclosureStatusEnum.DownloadPending);
                result = true;
            } else if (item.getItemId() == R.id.source_flat_context_menu_undownload_podcast) {
                setFeedEnclosureStatus(feed, EnclosureStatusEnum.None);
                result = true;
            } else if (item.getItemId() == R.id.source_flat_context_menu_properties) {
                Intent intent = new Intent(this, ManageSourcePropertyActivity.class);
                // The property screen is keyed by the feed's link under "source_url" rather than
                // by its id, and its result returns under request code 13.
                intent.putExtra("source_url", feed.getLink());
                startActivityForResult(intent, 13);
                result = true;
            } else {
                // Ids not matched above go to the superclass, which decides the result.
                result = super.onContextItemSelected(item);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // After a failure the superclass still receives the item, and its result is returned.
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application object is cast to ApplicationContext, so the app must declare that class
        // as its Application for this cast to succeed.
        appContext = (ApplicationContext) getApplicationContext();
        ThemeHelper.applyTheme(this);

        // The theme is applied before the layout is set, and the layout is set before any
        // findViewById. categoryMode is read before initListViews so the right list gets wired.
        // Loading does not start here, because onResume calls loadFeeds.
        setContentView(R.layout.feed);
        categoryMode = appContext.settings.isGroupFeeds();

        initListViews();

        updateTitleButtons();
        setTitleClickListeners();

        // Notify user if the setting is set to hide read sources
        if (appContext.settings.isAutoHideRead()) {
            Toast.makeText(this, R.string.read_hidden_hint, Toast.LENGTH_SHORT).show();
        }

        // super.onCreate is called after all of the setup above.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // Grouped mode gives a child row the flat feed menu and a group row the group menu, while
        // flat mode gives every row the feed menu. Items are then removed by id rules and config
        // flags. Removing an id that is already gone does nothing, so overlapping rules are
        // harmless.
        super.onCreateContextMenu(menu, v, menuInfo);

        try {
            if (categoryMode == true) {
                // In case of expandable list
                ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
                int type = ExpandableListView.getPackedPositionType(info.packedPosition);
                int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);

                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    getMenuInflater().inflate(R.menu.source_flat_context_menu, menu);
                    Feed feed = categories.get(groupPosition).getFeeds().get(childPosition);

                    // A missing or blank title falls back to the feed's link as the menu header.
                    if (feed.getTitle() == null || feed.getTitle().trim().equals("")) {
                        menu.setHeaderTitle(feed.getLink().toString());
                    } else {
                        menu.setHeaderTitle(feed.getTitle());
                    }
                    if (feed.getFeedId() < 0) {
                        // Built-in feeds have negative ids
                        menu.removeItem(R.id.source_flat_context_menu_delete_feed);
                        menu.removeItem(R.id.source_flat_context_menu_properties);
                        menu.removeItem(R.id.source_flat_context_menu_openwebsite);
                    }

                    // Config flags are applied after the id rule, so an item disabled in config is
                    // removed for regular feeds too.
                    if (!appContext.config.isAllowFeedProperty()) {
                        menu.removeItem(R.id.source_flat_context_menu_properties);
                    }

                    if (!appContext.config.isAllowManageSources()) {
                        menu.removeItem(R.id.source_flat_context_menu_delete_feed);
                    }

                    if (!appContext.config.isSupportPodcast()) {
                        menu.removeItem(R.id.source_flat_context_menu_download_podcast);
                        menu.removeItem(R.id.source_flat_context_menu_undownload_podcast);
                    }

                    if (!appContext.config.isAllowDownloadArticle()) {
                        menu.removeItem(R.id.source_flat_context_menu_download_article);
                        menu.removeItem(R.id.source_flat_context_menu_undownload_article);
                    }
                } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    getMenuInflater().inflate(R.menu.source_group_context_menu, menu);
                    Category category = categories.get(groupPosition);
                    menu.setHeaderTitle(category.getName());


                    // Categories with id -1 or 0 don't offer certain options
                    if (category.getCategoryId() == -1L || category.getCategoryId() == 0L) {
                        menu.removeItem(R.id.source_group_context_menu_deletegroup);

                        if (category.getCategoryId() == -1L) {
                            // Category -1 has even fewer options
                            menu.removeItem(R.id.source_group_context_menu_pickfeeds);
                            menu.removeItem(R.id.source_group_context_menu_mark_all_read);
                            menu.removeItem(R.id.source_group_context_menu_delete_all);
                            menu.removeItem(R.id.source_group_context_menu_download_article);
                            menu.removeItem(R.id.source_group_context_menu_undownload_article);
                            menu.removeItem(R.id.source_group_context_menu_download_podcast);
                            menu.removeItem(R.id.source_group_context_menu_undownload_podcast);
                        }
                    }

                    // Applied to every category, including -1, whose podcast items the id rule has
                    // already removed.
                    if (!appContext.config.isSupportPodcast()) {
                        menu.removeItem(R.id.source_group_context_menu_download_podcast);
                        menu.removeItem(R.id.source_group_context_menu_undownload_podcast);
                    }

                    if (!appContext.config.isAllowDownloadArticle()) {
                        menu.removeItem(R.id.source_group_context_menu_download_article);
                        menu.removeItem(R.id.source_group_context_menu_undownload_article);
                    }

                    // Only the action that changes state is offered: an expanded category shows
                    // Collapse and a collapsed one shows Expand. This reads the stored isExpand
                    // flag, not the view's state.
                    if (category.getIsExpand()) {
                        menu.removeItem(R.id.source_group_context_menu_expand);
                    } else {
                        menu.removeItem(R.id.source_group_context_menu_collapse);
                    }
                }
            } else {
                // If list
                getMenuInflater().inflate(R.menu.source_flat_context_menu, menu);
                // Flat rows use the adapter position directly, with no group packing. The same
                // config rules as the grouped child case follow.
                AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
                Feed feed = flatAdapter.getItem(info.position);

                if (feed.getTitle() == null || feed.getTitle().trim().equals("")) {
                    menu.setHeaderTitle(feed.getLink().toString());
                } else {
                    menu.setHeaderTitle(feed.getTitle());
                }

                if (feed.getFeedId() < 0) {
                    // Built-in feeds have negative ids
                    menu.removeItem(R.id.source_flat_context_menu_delete_feed);
                    menu.removeItem(R.id.source_flat_context_menu_properties);
                    menu.removeItem(R.id.source_flat_context_menu_openwebsite);
                }

                if (!appContext.config.isAllowFeedProperty()) {
                    menu.removeItem(R.id.source_flat_context_menu_properties);
                }

                if (!appContext.config.isAllowManageSources()) {
                    menu.removeItem(R.id.source_flat_context_menu_delete_feed);
                }

                if (!appContext.config.isSupportPodcast()) {
                    menu.removeItem(R.id.source_flat_context_menu_download_podcast);
                    menu.removeItem(R.id.source_flat_context_menu_undownload_podcast);
                }

                if (!appContext.config.isAllowDownloadArticle()) {
                    menu.removeItem(R.id.source_flat_context_menu_download_article);
                    menu.removeItem(R.id.source_flat_context_menu_undownload_article);
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onLowMemory() {
        // Releases memory held through ApplicationContext before passing the call to the
        // superclass.
        ApplicationContext.releaseMemory();
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister Feed Receiver
        unregisterReceiver(feedReceiver);
        // This activity sets the shared flag true in onResume and false here.
        appContext.isForeground = false;
    }

    @Override
    protected void onResume() {
        // The theme is reapplied before super.onResume on every return, so a changed theme setting
        // takes effect.
        ThemeHelper.apply(this);
        super.onResume();

        appContext.isForeground = true;

        // Register Feed Receiver
        feedReceiver = new FeedItemReceiver(this);
        IntentFilter filter = new IntentFilter(appContext.feedItemAction);
        registerReceiver(feedReceiver, filter);

        // Clears and drops the feedItems list on the application context each time this screen
        // resumes.
        if (appContext.feedItems != null) {
            appContext.feedItems.clear();
            appContext.feedItems = null;
        }

        // If the grouping setting changed while the activity was away, the views, title buttons
        // and listeners are rewired for the new mode before loading; initListViews also clears
        // both adapters.
        if (categoryMode != appContext.settings.isGroupFeeds()) {
            categoryMode = appContext.settings.isGroupFeeds();
            initListViews();
            updateTitleButtons();
            setTitleClickListeners();
        }

        // Reloads on every resume; loadFeeds skips this if a load is still running.
        loadFeeds();
    }
    // endregion
}
