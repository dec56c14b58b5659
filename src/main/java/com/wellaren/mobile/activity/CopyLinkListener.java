/*
 * Puts the shown article's link on the clipboard and confirms it with a toast that embeds the link
 * through the link_copied_message format.
 */
package com.wellaren.mobile.activity;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;
import com.dwrean.net.R;
import com.wellaren.mobile.log.ErrorLogger;

// Copies the article's link to the clipboard.
final class CopyLinkListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	CopyLinkListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			String link = activity.currentItem.getLink();
			// An article without a link does nothing and shows no toast.
			if (link != null) {
				((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(link);
				// The format string receives the link as its single argument.
				Toast.makeText(activity, String.format(activity.getString(R.string.link_copied_message), link), Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
