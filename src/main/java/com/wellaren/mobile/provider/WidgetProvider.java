/*
 * Draws a home-screen widget that pages through feed items three at a time, with back and forward
 * buttons and an "n/total" counter. Every draw goes through updateWidget. onUpdate calls it with
 * delta 0, and onReceive calls it with -1 or 1 when a button broadcast arrives, reading the widget
 * id from the intent's data URI after the widgetUriBase prefix. When the source tab is visible,
 * the position is kept per widget in its Widget row; otherwise all widgets share one position in
 * settings. onDeleted removes the Widget rows of deleted widgets.
 */
package com.wellaren.mobile.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.Widget;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.DiskCache;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetProvider extends AppWidgetProvider
{

    /**
     * Rebuilds the whole RemoteViews for one widget and moves its position by delta, clamped to
     * the list. The finally block pushes the views to the widget on every path: early returns,
     * exceptions and success.
     */
    public static void updateWidget(Context context, AppWidgetManager appwidgetmanager, int appWidgetId, int delta)
    {
    	RemoteViews remoteviews = new RemoteViews(context.getPackageName(), R.layout.widget_normal);
        int position = 0;
        ApplicationContext applicationContext = (ApplicationContext)context.getApplicationContext();
        // Built lazily here and rebuilt in onReceive. It must equal the prefix that onReceive
        // strips, or parsing the id fails.
        if(widgetUriBase == null)
            widgetUriBase = (new StringBuilder("MFRD://")).append(context.getPackageName()).append(".widget/id/").toString();
        try
        {
            Intent forwardIntent = new Intent(context, WidgetProvider.class);
            forwardIntent.setAction(ACTION_WIDGET_FORWARD);
            // The widget id goes in the data URI. Intent equality includes data, so each widget
            // gets its own PendingIntent even though request code and flags are 0 for all of them.
            forwardIntent.setData(Uri.withAppendedPath(Uri.parse(widgetUriBase), String.valueOf(appWidgetId)));
            remoteviews.setOnClickPendingIntent(R.id.widget_normal_btn_forward, PendingIntent.getBroadcast(context, 0, forwardIntent, 0));
            Intent backIntent = new Intent(context, WidgetProvider.class);
            backIntent.setAction(ACTION_WIDGET_BACKWARD);
            backIntent.setData(Uri.withAppendedPath(Uri.parse(widgetUriBase), String.valueOf(appWidgetId)));
            remoteviews.setOnClickPendingIntent(R.id.widget_normal_btn_back, PendingIntent.getBroadcast(context, 0, backIntent, 0));
            List<FeedItem> list;
            Feed feed = null;
            Widget widget = null;
            // In per-widget mode, items come from the widget's chosen feed, and the image taps
            // open that feed. In the other mode, all items are shown and taps open MainActivity.
            if(applicationContext.config.isSourceTabVisible())
            {
                widget = applicationContext.feedDataManager.getWidget(appWidgetId);
                if(widget == null)
                {
                    // A widget with no stored row shows the app name, an empty list and grey
                    // arrows; the finally still pushes this.
                    setEmptyContent(remoteviews, context, null);
                    return;
                }
                list = applicationContext.feedDataManager.getFeedItemsByFeedSorted(widget.getFeedId().longValue());
                feed = applicationContext.feedDataManager.getFeed(widget.getFeedId().longValue());
                // A missing feed returns early, so the views pushed carry only the button intents
                // and whatever the layout shows by default.
                if(feed == null)
                    return;
                Intent openIntent = new Intent(context, WidgetProvider.class);
                openIntent.setAction(ACTION_WIDGET_OPEN);
                // This URI carries the feed id, not the widget id, and onReceive parses it as the
                // feed to open.
                openIntent.setData(Uri.withAppendedPath(Uri.parse(widgetUriBase), String.valueOf(widget.getFeedId())));
                PendingIntent openPendingIntent = PendingIntent.getBroadcast(context, 0, openIntent, 0);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image1, openPendingIntent);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image2, openPendingIntent);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image3, openPendingIntent);
            } else
            {
                list = applicationContext.feedDataManager.getAllFeedItemsSorted();
                PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, com.wellaren.mobile.activity.MainActivity.class), 0);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image1, mainPendingIntent);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image2, mainPendingIntent);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image3, mainPendingIntent);
            }
            if(list == null || list.size() == 0)
            {
                setEmptyContent(remoteviews, context, feed);
                return;
            }
            // The header shows the feed's title, falls back to its link when the title is blank,
            // and shows the app name in the all-items mode.
            if(feed == null)
                remoteviews.setTextViewText(R.id.widget_normal_source_name, applicationContext.getString(R.string.app_name));
            else
            if(feed.getTitle() != null && !feed.getTitle().trim().equals(""))
                remoteviews.setTextViewText(R.id.widget_normal_source_name, feed.getTitle());
            else
                remoteviews.setTextViewText(R.id.widget_normal_source_name, feed.getLink());
            if(applicationContext.config.isSourceTabVisible())
            {
                position = (int)widget.getPosition().longValue();
                // The new position is clamped to 0 through size - 1 and then saved. For example,
                // stored 4 plus delta 1 with 5 items stays at 4; stored 0 plus delta -1 stays at
                // 0. A shorter list also pulls a stale position back in range.
                position = Math.max(0, Math.min(position + delta, list.size() - 1));
                widget.setPosition((long) position);
                applicationContext.feedDataManager.updateWidgetPosition(widget);
            } else
            {
                position = applicationContext.settings.getWidgetPosition();
                position = Math.max(0, Math.min(position + delta, list.size() - 1));
                applicationContext.settings.setWidgetPosition(position);
            }
            if(position < 0)
                position = 0;
            if(position >= list.size())
                position = list.size() - 1;
            // At the first item the back arrow is swapped for its grey version, and the same
            // happens to forward at the last item. With one item, both are grey.
            if(position <= 0)
            {
                remoteviews.setViewVisibility(R.id.widget_normal_btn_back, View.GONE);
                remoteviews.setViewVisibility(R.id.widget_normal_btn_back_gray, View.VISIBLE);
            } else
            {
                remoteviews.setViewVisibility(R.id.widget_normal_btn_back_gray, View.GONE);
                remoteviews.setViewVisibility(R.id.widget_normal_btn_back, View.VISIBLE);
            }
            if(position >= list.size() - 1)
            {
                remoteviews.setViewVisibility(R.id.widget_normal_btn_forward, View.GONE);
                remoteviews.setViewVisibility(R.id.widget_normal_btn_forward_gray, View.VISIBLE);
            } else
            {
                remoteviews.setViewVisibility(R.id.widget_normal_btn_forward_gray, View.GONE);
                remoteviews.setViewVisibility(R.id.widget_normal_btn_forward, View.VISIBLE);
            }
            // The counter is 1-based: position 0 of 6 items reads "1/6".
            remoteviews.setTextViewText(R.id.widget_normal_source_count, (new StringBuilder(String.valueOf(position + 1))).append("/").append(list.size()).toString());
            if(list.size() > position)
            {
                // The three slots show items at position, position + 1 and position + 2. Slots
                // past the end get an empty title and the pixel image.
                FeedItem firstItem = list.get(position);
                remoteviews.setTextViewText(R.id.widget_normal_title1, firstItem.getTitle());
                if(firstItem.getThumbnailMD5() != null)
                {
                    // The thumbnail is looked up in thumbnailCache first and then in imageCache.
                    // If neither holds it, or loading yields null, the pixel image is shown.
                    DiskCache cache = applicationContext.thumbnailCache;
                    if(!applicationContext.thumbnailCache.exists(firstItem.getThumbnailMD5()))
                        cache = applicationContext.imageCache;
                    Bitmap bitmap = null;
                    if(cache.exists(firstItem.getThumbnailMD5()))
                        bitmap = cache.loadBitmap(firstItem.getThumbnailMD5());
                    if(bitmap != null)
                        remoteviews.setImageViewBitmap(R.id.widget_normal_image1, bitmap);
                    else
                        remoteviews.setImageViewResource(R.id.widget_normal_image1, R.drawable.pixel);
                } else
                {
                    remoteviews.setImageViewResource(R.id.widget_normal_image1, R.drawable.pixel);
                }
            } else
            {
                remoteviews.setTextViewText(R.id.widget_normal_title1, "");
                remoteviews.setImageViewResource(R.id.widget_normal_image1, R.drawable.pixel);
            }
            if(list.size() > position + 1)
            {
                FeedItem secondItem = list.get(position + 1);
                remoteviews.setTextViewText(R.id.widget_normal_title2, secondItem.getTitle());
                if(secondItem.getThumbnailMD5() != null)
                {
                    DiskCache cache = applicationContext.thumbnailCache;
                    if(!applicationContext.thumbnailCache.exists(secondItem.getThumbnailMD5()))
                        cache = applicationContext.imageCache;
                    Bitmap bitmap = null;
                    if(cache.exists(secondItem.getThumbnailMD5()))
                        bitmap = cache.loadBitmap(secondItem.getThumbnailMD5());
                    if(bitmap != null)
                        remoteviews.setImageViewBitmap(R.id.widget_normal_image2, bitmap);
                    else
                        remoteviews.setImageViewResource(R.id.widget_normal_image2, R.drawable.pixel);
                } else
                {
                    remoteviews.setImageViewResource(R.id.widget_normal_image2, R.drawable.pixel);
                }
            } else
            {
                remoteviews.setTextViewText(R.id.widget_normal_title2, "");
                remoteviews.setImageViewResource(R.id.widget_normal_image2, R.drawable.pixel);
            }
            if(list.size() > position + 2)
            {
                FeedItem thirdItem = list.get(position + 2);
                remoteviews.setTextViewText(R.id.widget_normal_title3, thirdItem.getTitle());
                if(thirdItem.getThumbnailMD5() != null)
                {
                    DiskCache cache = applicationContext.thumbnailCache;
                    if(!applicationContext.thumbnailCache.exists(thirdItem.getThumbnailMD5()))
                        cache = applicationContext.imageCache;
                    Bitmap bitmap = null;
                    if(cache.exists(thirdItem.getThumbnailMD5()))
                        bitmap = cache.loadBitmap(thirdItem.getThumbnailMD5());
                    if(bitmap != null)
                        remoteviews.setImageViewBitmap(R.id.widget_normal_image3, bitmap);
                    else
                        remoteviews.setImageViewResource(R.id.widget_normal_image3, R.drawable.pixel);
                } else
                {
                    remoteviews.setImageViewResource(R.id.widget_normal_image3, R.drawable.pixel);
                }
            } else
            {
                remoteviews.setTextViewText(R.id.widget_normal_title3, "");
                remoteviews.setImageViewResource(R.id.widget_normal_image3, R.drawable.pixel);
            }
            return;
        }
        catch(Exception exception)
        {
            // Errors are logged rather than thrown, so the widget still gets the partly built
            // views from the finally.
            ErrorLogger.logException(exception);
        }
        finally
        {
            appwidgetmanager.updateAppWidget(appWidgetId, remoteviews);
        }
    }

    /**
     * Shows an empty widget with the same header rule as updateWidget, a "0/0" counter and both
     * arrows grey. Click intents are left as the caller set them.
     */
    private static void setEmptyContent(RemoteViews remoteviews, Context context, Feed feed)
    {
        if(feed == null)
            remoteviews.setTextViewText(R.id.widget_normal_source_name, context.getString(R.string.app_name));
        else
        if(feed.getTitle() != null && !feed.getTitle().trim().equals(""))
            remoteviews.setTextViewText(R.id.widget_normal_source_name, feed.getTitle());
        else
            remoteviews.setTextViewText(R.id.widget_normal_source_name, feed.getLink());
        remoteviews.setTextViewText(R.id.widget_normal_title1, "");
        remoteviews.setImageViewResource(R.id.widget_normal_image1, R.drawable.pixel);
        remoteviews.setTextViewText(R.id.widget_normal_title2, "");
        remoteviews.setImageViewResource(R.id.widget_normal_image2, R.drawable.pixel);
        remoteviews.setTextViewText(R.id.widget_normal_title3, "");
        remoteviews.setImageViewResource(R.id.widget_normal_image3, R.drawable.pixel);
        remoteviews.setTextViewText(R.id.widget_normal_source_count, "0/0");
        remoteviews.setViewVisibility(R.id.widget_normal_btn_back, View.GONE);
        remoteviews.setViewVisibility(R.id.widget_normal_btn_back_gray, View.VISIBLE);
        remoteviews.setViewVisibility(R.id.widget_normal_btn_forward, View.GONE);
        remoteviews.setViewVisibility(R.id.widget_normal_btn_forward_gray, View.VISIBLE);
    }

    public void onDeleted(Context context, int appWidgetIds[])
    {
        try
        {
            ApplicationContext applicationcontext = (ApplicationContext)context.getApplicationContext();
            // The ids are widened to Long and removed in one call to the data manager.
            ArrayList widgetIds = new ArrayList();
            int i = appWidgetIds.length;
            for(int j = 0; j < i; j++)
            {
                int appWidgetId = appWidgetIds[j];
                widgetIds.add(Long.valueOf(appWidgetId));
            }

            applicationcontext.feedDataManager.deleteWidgetsByIds(widgetIds);
        }
        catch(Exception exception)
        {
            ErrorLogger.logException(exception);
        }
    }

    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // Rebuilt on each broadcast, so the prefix is set even when updateWidget has not run
            // yet in this process.
            widgetUriBase = (new StringBuilder("MFRD://")).append(context.getPackageName()).append(".widget/id/").toString();
            if(intent.getAction().equals(ACTION_WIDGET_BACKWARD))
                try
                {
                    // Stripping the prefix leaves only the number. For a URI built for widget id
                    // 42, this gives 42, and the widget is redrawn one step back.
                    int appWidgetId = Integer.parseInt(intent.getData().toString().replace(widgetUriBase, ""));
                    updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, -1);
                }
                catch(Exception exception)
                {
                    ErrorLogger.logException(exception);
                }
            else
            if(intent.getAction().equals(ACTION_WIDGET_FORWARD))
            {
                try
                {
                    int appWidgetId = Integer.parseInt(intent.getData().toString().replace(widgetUriBase, ""));
                    updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, 1);
                }
                catch(Exception exception)
                {
                    ErrorLogger.logException(exception);
                }
            } else
            if(intent.getAction().equals(ACTION_WIDGET_OPEN))
                try
                {
                    // The remainder is the feed id set in updateWidget's open intent. MainActivity
                    // receives it as the "feed_id" extra.
                    long feedId = Long.parseLong(intent.getData().toString().replace(widgetUriBase, ""));
                    Intent mainIntent = new Intent(context, com.wellaren.mobile.activity.MainActivity.class);
                    mainIntent.putExtra("feed_id", feedId);
                    // started from a receiver, so the activity needs its own task
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }
                catch(Exception exception) { }
            else
                super.onReceive(context, intent);
        }
        catch(Exception exception)
        {
            ErrorLogger.logException(exception);
        }
    }

    public void onUpdate(Context context, AppWidgetManager appwidgetmanager, int appWidgetIds[])
    {
        try
        {
            int i = appWidgetIds.length;
            for(int j = 0; j < i; j++)
            {
                int appWidgetId = appWidgetIds[j];
                // Delta 0 redraws at the stored position, clamped to the current list size.
                updateWidget(context, appwidgetmanager, appWidgetId, 0);
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.logException(exception);
        }
    }

    /**
     * These action strings are matched in onReceive to route button and image taps back to this
     * provider.
     */
    public static String ACTION_WIDGET_FORWARD = "ACTION_WIDGET_FORWARD";
    public static String ACTION_WIDGET_BACKWARD = "ACTION_WIDGET_BACKWARD";
    public static String ACTION_WIDGET_OPEN = "ACTION_WIDGET_OPEN";
    public static String widgetUriBase;

}
