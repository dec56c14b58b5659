package com.wellaren.mobile.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.Widget;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.FileCache2;
import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetProvider extends AppWidgetProvider
{

    public static void updateWidget(Context context, AppWidgetManager appwidgetmanager, int appWidgetId, int that)
    {
    	RemoteViews remoteviews = new RemoteViews(context.getPackageName(), R.layout.widget_normal);
        int position = 0;
        ApplicationContext applicationContext = (ApplicationContext)context.getApplicationContext();
        if(widgetUriBase == null)
            widgetUriBase = (new StringBuilder("MFRD://")).append(context.getPackageName()).append(".widget/id/").toString();
        try
        {
            Intent intent = new Intent(context, com.wellaren.mobile.provider.WidgetProvider.class);
            intent.setAction(ACTION_WIDGET_FORWARD);
            intent.setData(Uri.withAppendedPath(Uri.parse(widgetUriBase), String.valueOf(appWidgetId)));
            PendingIntent pendingintent = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteviews.setOnClickPendingIntent(R.id.widget_normal_btn_forward, pendingintent);
            Intent intent1 = new Intent(context, com.wellaren.mobile.provider.WidgetProvider.class);
            intent1.setAction(ACTION_WIDGET_BACKWARD);
            intent1.setData(Uri.withAppendedPath(Uri.parse(widgetUriBase), String.valueOf(appWidgetId)));
            PendingIntent pendingintent1 = PendingIntent.getBroadcast(context, 0, intent1, 0);
            remoteviews.setOnClickPendingIntent(R.id.widget_normal_btn_back, pendingintent1);
            List list;
            Feed feed = null;
            Widget widget = null;
            if(applicationContext.config.isSourceTabVisible())
            {
                widget = applicationContext.feedDataManager.getWidget(appWidgetId);
                if(widget == null)
                {
                    setEmptyContent(remoteviews, context, null);
                    return;
                }
                list = applicationContext.feedDataManager.getFeedItemsByFeedSorted(widget.getFeedId().longValue());
                feed = applicationContext.feedDataManager.getFeed(widget.getFeedId().longValue());
                if(feed == null)
                    return;
                Intent intent6 = new Intent(context, com.wellaren.mobile.provider.WidgetProvider.class);
                intent6.setAction(ACTION_WIDGET_OPEN);
                intent6.setData(Uri.withAppendedPath(Uri.parse(widgetUriBase), String.valueOf(widget.getFeedId())));
                PendingIntent pendingintent5 = PendingIntent.getBroadcast(context, 0, intent6, 0);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image1, pendingintent5);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image2, pendingintent5);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image3, pendingintent5);
            } else
            {
                list = applicationContext.feedDataManager.getAllFeedItemsSorted();
                Intent intent3 = new Intent(context, com.wellaren.mobile.activity.MainActivity.class);
                PendingIntent pendingintent3 = PendingIntent.getActivity(context, 0, intent3, 0);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image1, pendingintent3);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image2, pendingintent3);
                remoteviews.setOnClickPendingIntent(R.id.widget_normal_image3, pendingintent3);
            }
            if(list == null || list.size() == 0)
            {
                setEmptyContent(remoteviews, context, feed);
                return;
            }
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
                position = Math.max(0, Math.min(position + that, list.size() - 1));
                widget.setPosition((long) position);
                applicationContext.feedDataManager.updateWidgetPosition(widget);
            } else
            {
                position = applicationContext.settings.getWidgetPosition();
                position = Math.max(0, Math.min(position + that, list.size() - 1));
                applicationContext.settings.setWidgetPosition(position);
            }
            if(position < 0)
                position = 0;
            if(position >= list.size())
                position = list.size() - 1;
            if(position <= 0)
            {
                remoteviews.setViewVisibility(R.id.widget_normal_btn_back, 8);
                remoteviews.setViewVisibility(R.id.widget_normal_btn_back_gray, 0);
            } else
            {
                remoteviews.setViewVisibility(R.id.widget_normal_btn_back_gray, 8);
                remoteviews.setViewVisibility(R.id.widget_normal_btn_back, 0);
            }
            if(position >= list.size() - 1)
            {
                remoteviews.setViewVisibility(R.id.widget_normal_btn_forward, 8);
                remoteviews.setViewVisibility(R.id.widget_normal_btn_forward_gray, 0);
            } else
            {
                remoteviews.setViewVisibility(R.id.widget_normal_btn_forward_gray, 8);
                remoteviews.setViewVisibility(R.id.widget_normal_btn_forward, 0);
            }
            remoteviews.setTextViewText(R.id.widget_normal_source_count, (new StringBuilder(String.valueOf(position + 1))).append("/").append(list.size()).toString());
            if(list.size() > position)
            {
                FeedItem feeditem = (FeedItem)list.get(position);
                remoteviews.setTextViewText(R.id.widget_normal_title1, feeditem.getTitle());
                if(feeditem.getThumbnailMD5() != null)
                {
                    Object obj = applicationContext.thumbnailCache;
                    if(!applicationContext.thumbnailCache.exists(feeditem.getThumbnailMD5()))
                        obj = applicationContext.imageCache;
                    Bitmap bitmap = null;
                    if(((FileCache2) (obj)).exists(feeditem.getThumbnailMD5()))
                        bitmap = ((FileCache2) (obj)).loadBitmap(feeditem.getThumbnailMD5());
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
                FeedItem feeditem1 = (FeedItem)list.get(position + 1);
                remoteviews.setTextViewText(R.id.widget_normal_title2, feeditem1.getTitle());
                if(feeditem1.getThumbnailMD5() != null)
                {
                    Object obj1 = applicationContext.thumbnailCache;
                    if(!applicationContext.thumbnailCache.exists(feeditem1.getThumbnailMD5()))
                        obj1 = applicationContext.imageCache;
                    Bitmap bitmap1 = null;
                    if(((FileCache2) (obj1)).exists(feeditem1.getThumbnailMD5()))
                        bitmap1 = ((FileCache2) (obj1)).loadBitmap(feeditem1.getThumbnailMD5());
                    if(bitmap1 != null)
                        remoteviews.setImageViewBitmap(R.id.widget_normal_image2, bitmap1);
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
                FeedItem feeditem2 = (FeedItem)list.get(position + 2);
                remoteviews.setTextViewText(R.id.widget_normal_title3, feeditem2.getTitle());
                if(feeditem2.getThumbnailMD5() != null)
                {
                    Object obj2 = applicationContext.thumbnailCache;
                    if(!applicationContext.thumbnailCache.exists(feeditem2.getThumbnailMD5()))
                        obj2 = applicationContext.imageCache;
                    Bitmap bitmap2 = null;
                    if(((FileCache2) (obj2)).exists(feeditem2.getThumbnailMD5()))
                        bitmap2 = ((FileCache2) (obj2)).loadBitmap(feeditem2.getThumbnailMD5());
                    if(bitmap2 != null)
                        remoteviews.setImageViewBitmap(R.id.widget_normal_image3, bitmap2);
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
            ErrorLogger.logException(exception);
        }
        finally
        {
            appwidgetmanager.updateAppWidget(appWidgetId, remoteviews);
        }
    }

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
        remoteviews.setViewVisibility(R.id.widget_normal_btn_back, 8);
        remoteviews.setViewVisibility(R.id.widget_normal_btn_back_gray, 0);
        remoteviews.setViewVisibility(R.id.widget_normal_btn_forward, 8);
        remoteviews.setViewVisibility(R.id.widget_normal_btn_forward_gray, 0);
    }

    public void onDeleted(Context context, int ai[])
    {
        try
        {
            ApplicationContext applicationcontext = (ApplicationContext)context.getApplicationContext();
            ArrayList arraylist = new ArrayList();
            int ai1[] = ai;
            int i = ai1.length;
            for(int j = 0; j < i; j++)
            {
                int k = ai1[j];
                arraylist.add(Long.valueOf(k));
            }

            applicationcontext.feedDataManager.deleteFeedItemsByIds(arraylist);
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
            widgetUriBase = (new StringBuilder("MFRD://")).append(context.getPackageName()).append(".widget/id/").toString();
            if(intent.getAction().equals(ACTION_WIDGET_BACKWARD))
                try
                {
                    int i = Integer.parseInt(intent.getData().toString().replace(widgetUriBase, ""));
                    AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
                    updateWidget(context, appwidgetmanager, i, -1);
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
                    int j = Integer.parseInt(intent.getData().toString().replace(widgetUriBase, ""));
                    AppWidgetManager appwidgetmanager1 = AppWidgetManager.getInstance(context);
                    updateWidget(context, appwidgetmanager1, j, 1);
                }
                catch(Exception exception1)
                {
                    ErrorLogger.logException(exception1);
                }
            } else
            if(intent.getAction().equals(ACTION_WIDGET_OPEN))
                try
                {
                    long l = Long.parseLong(intent.getData().toString().replace(widgetUriBase, ""));
                    Intent intent6 = new Intent(context, com.wellaren.mobile.activity.MainActivity.class);
                    intent6.putExtra("feed_id", l);
                    // started from a receiver, so the activity needs its own task
                    intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent6);
                }
                catch(Exception exception2) { }
            else
                super.onReceive(context, intent);
        }
        catch(Exception exception3)
        {
            ErrorLogger.logException(exception3);
        }
    }

    public void onUpdate(Context context, AppWidgetManager appwidgetmanager, int ai[])
    {
        try
        {
            int i = ai.length;
            for(int j = 0; j < i; j++)
            {
                int k = ai[j];
                updateWidget(context, appwidgetmanager, k, 0);
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.logException(exception);
        }
    }

    public static String ACTION_WIDGET_FORWARD = "ACTION_WIDGET_FORWARD";
    public static String ACTION_WIDGET_BACKWARD = "ACTION_WIDGET_BACKWARD";
    public static String ACTION_WIDGET_OPEN = "ACTION_WIDGET_OPEN";
    public static String widgetUriBase;

}
