/*
 * Share handler on the detail screen. An ACTION_SEND intent carries the current item's title as
 * subject and its description as body, shown in a chooser titled with the app name.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import com.dwrean.net.R;
import com.wellaren.mobile.log.ErrorLogger;

// Shares the article's title and text.
final class ShareArticleListener implements View.OnClickListener {
	final FeedItemDetailActivity activity;

	ShareArticleListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/html");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.currentItem.getTitle());
			// fromHtml turns the description's markup into styled text, so targets get formatting
			// rather than raw tags.
			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(activity.currentItem.getDescription()));
			activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.app_name)));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
