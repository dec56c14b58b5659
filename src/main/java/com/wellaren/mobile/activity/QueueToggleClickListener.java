/*
 * Switches the static PlayListActivity.mode between PlayList and Podcast, sets the matching button
 * icon and reloads the list. The static field is shared by every PlayListActivity in the process.
 * PlayListItemClickListener reads it to decide whether a tap plays or queues.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageView;

import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class QueueToggleClickListener implements View.OnClickListener {	
	final PlayListActivity activity;
	final ImageView toggleButton;
	
	QueueToggleClickListener(PlayListActivity parent, ImageView trigger){
		this.activity=parent;
		this.toggleButton=trigger;
	}

	@Override
	public final void onClick(View v) {
		try {
			if (PlayListActivity.mode == PlayListMode.PlayList) {
				PlayListActivity.mode = PlayListMode.Podcast;
				toggleButton.setImageResource(R.drawable.ic_bar_add_off);
				activity.refreshPlaylist();
			} else {
				PlayListActivity.mode = PlayListMode.PlayList;
				toggleButton.setImageResource(R.drawable.ic_bar_add_on);
				activity.refreshPlaylist();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
