/*
 * Parses an item id and an image link out of the launching intent's data, then starts an
 * ImageExportTask. If the app is not ready, or the data is missing or blank, it shows an error
 * toast and finishes.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.StringUtils;
import com.wellaren.mobile.util.UrlHelper;
import com.dwrean.net.R;

import java.net.URLDecoder;

public class ImageViewerActivity extends Activity {
	ApplicationContext appContext;

	String imageUrl;
	long itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appContext = (ApplicationContext) getApplicationContext();

		// Is app ready?
		if (!ApplicationContext.isReady()) {
			Toast.makeText(appContext, R.string.standard_error_message,
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		Intent intent = getIntent();
		if (intent == null || intent.getDataString() == null
				|| intent.getDataString().trim().equals("")) {
			Toast.makeText(appContext, R.string.standard_error_message,
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			// Item id sits between the scheme prefix and "///", the image URL follows "///"
			String url = intent.getDataString().trim();
			itemId = Long.parseLong(url.substring(
					3 + appContext.config.imageViewerScheme.length(),
					url.indexOf("///")));
			url = url.substring(url.indexOf("///") + 3);
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				if (url.startsWith("//")) {
					url = "http:" + url;
				}
			}
			url = URLDecoder.decode(URLDecoder
					.decode(UrlHelper.instance.encode(url)));
			imageUrl = StringUtils.decodeHtml(url);

			new ImageExportTask(this).execute();
		}

		setTitle(R.string.progress_title);
		setContentView(R.layout.image_viewer);
	}
}
