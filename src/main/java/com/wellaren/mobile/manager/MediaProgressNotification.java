/*
 * A Notification that posts itself under id 2 as soon as it is constructed. Each updateProgress
 * rebuilds its RemoteViews and reposts it under the same id, until cancel removes it. All three
 * methods swallow exceptions silently.
 */
package com.wellaren.mobile.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.wellaren.mobile.activity.PlayListActivity;
import com.dwrean.net.R;

/***
 * Ongoing notification that shows the media player state and opens the play
 * list when tapped.
 */
public class MediaProgressNotification extends Notification {
	private int total;
	private int progress;
	private int notificationId;
	private NotificationManager notificationManager;
	private String title;
	private Context context;

	public MediaProgressNotification(final Context context, int total) {
		super();
		progress = 0;
		this.context = context;
		// Because the id is fixed, a second instance replaces the first one's notification instead
		// of adding another, and cancel on either instance removes it.
		this.notificationId = 2;
		this.total = total;
		this.title = null;

		try {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			this.icon = R.drawable.ic_music_play;
			// FLAG_ONGOING_EVENT stops the user from swiping the notification away, so it stays
			// until cancel is called.
			this.flags |= Notification.FLAG_ONGOING_EVENT;

			final Intent notificationIntent = new Intent(context,
					PlayListActivity.class);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setAction(Intent.ACTION_MAIN);

			this.contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			this.contentView = new RemoteViews(context.getPackageName(),
					R.layout.media_notification);
			this.contentView.setImageViewResource(R.id.media_notification_image,
					R.drawable.ic_music_play_small);
			// If getSystemService throws, notificationManager stays null. Later updates and cancel
			// then fail inside their own empty catch blocks and do nothing.
			notificationManager.notify(notificationId, this);
		} catch (Exception ex) {
		}
	}

	public final int getNotificationId() {
		return notificationId;
	}

	public final void updateProgress(int newprogress, String message) {
		this.progress = newprogress;
		try {
			// A new RemoteViews is built on each update, so the image has to be set again every
			// time.
			this.contentView = new RemoteViews(context.getPackageName(),
					R.layout.media_notification);
			this.contentView.setImageViewResource(R.id.media_notification_image,
					R.drawable.ic_music_play_small);
			this.icon = R.drawable.ic_music_play;

			// The constructor sets title to null and nothing shown here assigns it, so the text is
			// just message.
			if (this.title != null) {
				this.contentView.setTextViewText(R.id.media_notification_text,
						this.title + ": " + message);
			} else {
				this.contentView.setTextViewText(R.id.media_notification_text,
						message);
			}

			notificationManager.notify(notificationId, this);
		} catch (Exception ex) {
		}
	}

	public final void cancel() {
		try {
			notificationManager.cancel(notificationId);
		} catch (Exception ex) {
		}
	}
}
