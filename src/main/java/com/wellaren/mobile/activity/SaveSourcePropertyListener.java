/*
 * Saves the source property form. The feed is reloaded by id, and the form's title, URL, three
 * download/update flags, encoding, category and HTTP credentials are copied onto it. The feed is
 * then updated and the screen closed. A missing feed or any exception shows the generic error
 * toast and keeps the screen open.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class SaveSourcePropertyListener implements View.OnClickListener {
	final ManageSourcePropertyActivity activity;
	
	SaveSourcePropertyListener(ManageSourcePropertyActivity parent){
		this.activity=parent;
	}

	@Override
	public final void onClick(View v) {
		EditText textTitle = (EditText) activity.findViewById(R.id.manage_source_property_title);
		EditText textUrl = (EditText) activity.findViewById(R.id.manage_source_property_url);
		CheckBox cbAutoDownloadArticle = (CheckBox) activity.findViewById(R.id.manage_source_property_auto_download_article);
		CheckBox cbAutoDownloadPodcast = (CheckBox) activity.findViewById(R.id.manage_source_property_auto_download_podcast);
		CheckBox cbExcludeAutoUpdate = (CheckBox) activity.findViewById(R.id.manage_source_property_exclude_auto_update);
		EditText textUserName = (EditText) activity.findViewById(R.id.manage_source_property_username);
		EditText textPassword = (EditText) activity.findViewById(R.id.manage_source_property_password);

		try {
			// A fresh copy is read from the data manager instead of editing activity.feed, so
			// fields not on the form keep their stored values.
			Feed feed = activity.appContext.feedDataManager
					.getFeed(activity.feed.getFeedId());
			if (feed != null) {
				// Title and URL are trimmed; a blank field is stored as an empty string.
				feed.setTitle(textTitle.getText().toString().trim());
				feed.setLink(textUrl.getText().toString().trim());
				feed.setIsDownloadNewArticle(cbAutoDownloadArticle.isChecked());
				feed
						.setIsDownloadNewEnclosure(cbAutoDownloadPodcast
								.isChecked());
				feed.setIsSkipAutoUpdate(cbExcludeAutoUpdate
						.isChecked());
				// A null encoding keeps the stored one, while the category is always overwritten
				// with activity.categoryId.
				if (activity.encoding != null) {
					feed.setEncoding(activity.encoding);
				}
				feed.setCategoryId(activity.categoryId);
				// Credentials are trimmed too, so leading or trailing spaces in a password are
				// dropped.
				feed.setHttpAuthPassword(textPassword.getText()
						.toString().trim());
				feed.setHttpAuthUserName(textUserName.getText()
						.toString().trim());
				activity.appContext.feedDataManager.updateFeed(feed);
				// The screen closes only after updateFeed returns; if it throws, the catch keeps
				// the form open with an error toast.
				activity.finish();
			} else {
				Toast.makeText(v.getContext(), R.string.standard_error_message, Toast.LENGTH_LONG).show();	
			}			
		} catch (Exception e) {
			ErrorLogger.log(e);
			Toast.makeText(v.getContext(), R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}		
	}
}
