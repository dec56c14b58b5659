package com.wellaren.mobile.activity;

import android.util.Xml;
import android.widget.Toast;

import com.dwrean.net.R;
import com.wellaren.mobile.adapter.CommentsAdapter;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.CacheManager;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;

import org.xmlpull.v1.XmlPullParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Fetches the comments feed (RSS or Atom) of an article and shows its items in the list.
final class CommentsLoadTask extends Thread {
	final CommentsActivity activity;

	CommentsLoadTask(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.onLoadingStarted();
			}
		});
		List<FeedItem> items = null;
		CacheEntry entry = null;
		try {
			CacheRequest request = new CacheRequest();
			request.url = activity.feedUrl.toString();
			entry = activity.applicationContext.cacheManager.fetch(request);
			if (CacheManager.isValid(entry)) {
				items = parse(entry);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} finally {
			CacheManager.release(entry);
		}
		final List<FeedItem> result = items;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (result != null) {
					activity.loader = new CommentsAdapter(activity, result);
					activity.setListAdapter(activity.loader);
					if (activity.feed.getTitle() != null) {
						activity.setTitle(activity.feed.getTitle());
					}
				} else {
					Toast.makeText(activity, R.string.standard_error_message, Toast.LENGTH_LONG).show();
				}
				activity.onLoadingFinished();
			}
		});
	}

	private List<FeedItem> parse(CacheEntry entry) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(entry.stream, null);
		List<FeedItem> items = new ArrayList<FeedItem>();
		activity.feed = new Feed();
		FeedItem item = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String name = parser.getName();
			if (event == XmlPullParser.END_TAG && ("item".equals(name) || "entry".equals(name))) {
				items.add(item);
				item = null;
			} else if (event != XmlPullParser.START_TAG) {
				continue;
			} else if ("item".equals(name) || "entry".equals(name)) {
				item = new FeedItem();
			} else if (item == null) {
				if ("title".equals(name) && activity.feed.getTitle() == null) {
					activity.feed.setTitle(parser.nextText().trim());
				}
			} else if ("link".equals(name)) {
				String href = parser.getAttributeValue(null, "href");
				item.setLink(href != null ? href : parser.nextText().trim());
			} else if ("title".equals(name)) {
				item.setTitle(parser.nextText().trim());
			} else if ("description".equals(name) || "summary".equals(name)
					|| (("encoded".equals(name) || "content".equals(name)) && parser.getAttributeValue(null, "src") == null)) {
				item.setDescription(parser.nextText());
			} else if ("pubDate".equals(name) || "published".equals(name) || "updated".equals(name) || "date".equals(name)) {
				Date date = parseDate(parser.nextText().trim());
				if (date != null) {
					item.setPubDate(date);
				}
			}
		}
		return items;
	}

	private static Date parseDate(String text) {
		String[] formats = { "EEE, d MMM yyyy HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" };
		for (String format : formats) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(text);
			} catch (Exception ex) {
				// try the next format
			}
		}
		return null;
	}
}
