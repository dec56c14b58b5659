/*
 * Handles the add button on the source URL screen: it reads the typed URL and compares it with the
 * link of every stored feed. A new feed is inserted only when no link matches exactly. On success
 * the activity gets result code 1 and closes. A duplicate shows a "feed exists" toast, and any
 * exception is logged and shown as the generic error toast.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.List;

final class AddFeedUrlClickListener implements View.OnClickListener {
	final ManageSourceUrlActivity activity;
	
	AddFeedUrlClickListener(ManageSourceUrlActivity parent){
		this.activity=parent;
	}

	@Override
	public final void onClick(View v) {
		EditText textUrl = (EditText) activity.findViewById(R.id.manage_source_url_url);
		try {
			String url=textUrl.getText().toString();
			List<Feed> feeds = activity.appContext.feedDataManager.getAllFeeds();
			boolean found = false;
			for (Feed oldfeed : feeds) {
				if (oldfeed.getLink().equals(url)) {
					found = true;
					break;
				}
			}
			
			if (!found) {
				Feed feed = new Feed();
				feed.setLink(url);
				// Insert, result and finish happen only when getLink returns non-null after
				// setLink; otherwise the click does nothing visible.
				if (feed.getLink() != null) {
					activity.appContext.feedDataManager.insertFeed(feed);
					activity.setResult(1);
					activity.finish();
				}
			} else {
				Toast.makeText(v.getContext(), R.string.feed_exist, Toast.LENGTH_LONG).show();
			}			
		} catch (Exception e) {
			ErrorLogger.log(e);
			Toast.makeText(v.getContext(), R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}
	}
}
