/*
 * A Notification with a progress bar that posts itself under a fixed id when it is constructed.
 * updateProgress redraws the text and the bar from the stored total and the new progress, then
 * reposts under the same id. cancel removes it. Exceptions are passed to ErrorLogger instead of
 * thrown.
 */
package com.wellaren.mobile.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

/***
 * Ongoing notification with a progress bar that opens the main activity when
 * tapped.
 */
public class ProgressNotification extends Notification {
	/**
	 * This id differs from the 2 used by MediaProgressNotification, so both notifications can be
	 * shown at the same time.
	 */
	private static final int CHECK_NOTIFICATION_ID = 4303274;

	private int total;
	private int progress;
	private int notificationId;
	private NotificationManager notificationManager;
	private String title;
	private Context context;

	public ProgressNotification(final Context context, int total, String title) {
		super();
		progress = 0;
		this.context = context;
		this.notificationId = CHECK_NOTIFICATION_ID;
		this.total = total;
		this.title = title;
		
		try
		{
			notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	
			this.icon = android.R.drawable.stat_sys_download;
	
			this.flags |= Notification.FLAG_ONGOING_EVENT;
	
			final Intent notificationIntent = new Intent(context,
					MainActivity.class);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setAction(Intent.ACTION_MAIN);
	
			this.contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
	
			this.contentView = new RemoteViews(context.getPackageName(),
					R.layout.progress_notification);
			this.contentView.setImageViewResource(R.id.servicenotification_image,
					android.R.drawable.stat_sys_download);
			// The bar starts determinate at 0 of total.
			this.contentView.setProgressBar(R.id.servicenotification_bar, total,
					progress, false);
			// CHECK_NOTIFICATION_ID holds the same value as notificationId, so later updates and
			// cancel act on this same notification.
			notificationManager.notify(CHECK_NOTIFICATION_ID, this);
		}
		catch (Exception ex)
		{
			ErrorLogger.logException(ex);
		}
	}

	public final void cancel() {
		try
		{
			notificationManager.cancel(notificationId);
		}
		catch (Exception ex)
		{
			ErrorLogger.logException(ex);
		}
	}

	/**
	 * For example, with total 10 and title "Checking", calling updateProgress(3, "News") shows
	 * "Checking: News" and a bar at 3 of 10.
	 */
	public final void updateProgress(int newprogress, String message) {
		this.progress = newprogress;
		try
		{
			this.icon = android.R.drawable.stat_sys_download;
			// The views are rebuilt from scratch, so the image, the text and the bar must all be
			// set again below.
			this.contentView = new RemoteViews(context.getPackageName(),
					R.layout.progress_notification);
			this.contentView.setImageViewResource(R.id.servicenotification_image,
					android.R.drawable.stat_sys_download);

			if (title != null)
			{
				this.contentView.setTextViewText(R.id.servicenotification_text,
						title + ": " + message);
			}
			else
			{
				this.contentView.setTextViewText(R.id.servicenotification_text,
						message);
			}

			this.contentView.setProgressBar(R.id.servicenotification_bar, total,
					progress, false);
			// Reposting under the same id replaces the shown notification instead of adding a new
			// one.
			notificationManager.notify(notificationId, this);
			
		}
		catch (Exception ex)
		{
			ErrorLogger.logException(ex);
		}

	}

	public final int getNotificationId() {
		return notificationId;
	}
}
