/*
 * Loads an OPML outline from a local path or an http URL and parses it, then shows its entries in
 * the activity's list. For a local source that is not an existing file, the external storage
 * directory is searched by that name and the first match is used. URLs go through the cache
 * manager. Entries whose link equals a stored feed's link are marked selected. The open button
 * stays disabled and progress shows until onPostExecute builds the adapter from the result.
 */
package com.wellaren.mobile.activity;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.wellaren.mobile.adapter.OpmlSourceAdapter;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;
import com.wellaren.mobile.model.CategoryRecord;
import com.wellaren.mobile.model.ParsedOpml;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.util.FileCopier;
import com.wellaren.mobile.parser.OpmlParser;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.manager.CacheManager;
import com.dwrean.net.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

final class OpmlLoadTask extends BackgroundTask
{
	final ManageSourceOpmlActivity activity;
	/**
	 * A file path, a file name to search for, or a URL beginning with "http".
	 */
	private String source;
	/**
	 * Written in the background and read in onPostExecute; stays null when nothing could be loaded
	 * or parsed.
	 */
	private ParsedOpml opml;
	
	public OpmlLoadTask(ManageSourceOpmlActivity parent, String source){
		this.activity=parent;
		this.source=source;		
	}
	
	@Override
	protected final Void doInBackground(Object... params) {
		InputStream is = null;
		
		try {
			CacheEntry cache = null;
			File file = null;
			if (!this.source.startsWith("http")) {
				file = new File(source);
				if (!file.exists() || !file.isFile()) {
					List<File> files = new ArrayList<File>();
					// Reset so that a search with no hits leaves no file to open.
					file = null;
					File sdcard = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath());
					if (sdcard.isDirectory()) {
						FileCopier.findFiles(sdcard, source, files);
						if (files.size() > 0) {
							// With several matches, the pick depends on the order in which the
							// search collected them.
							file = files.get(0);
						}
					}
				}
				if (file != null && file.exists() && file.isFile()) {
					is = new FileInputStream(file);
					OpmlParser opmlParser = new OpmlParser(
							activity.appContext);
					opml = opmlParser.parse(is);
				}
			} else {
				try {
					// The constructed URL is discarded; it only validates the string, and a
					// MalformedURLException lands in the catch below, leaving opml null.
					new URL(source);
					CacheRequest cr = new CacheRequest();
					cr.url = this.source;
					cache = activity.appContext.cacheManager.fetch(cr);					
					if (CacheManager.isValid(cache)) {						
						OpmlParser opmlParser = new OpmlParser(
								activity.appContext);
						opml = opmlParser.parse(cache.stream);						
					}					
				} catch (Exception e) {
					ErrorLogger.log(e);
				} finally
				{
					// Releases the cache entry whether parsing succeeded or threw.
					CacheManager.release(cache);
				}
			}

			// Check if feed exist in db
			if (opml != null && opml.getEntries() != null) {
				List<Feed> feeds = activity.appContext.feedDataManager
						.getAllFeeds();
				// For each stored feed, only the first OPML entry with the same link is marked; a
				// later duplicate entry stays unselected.
				for (Feed oldFeed : feeds) {
					for (CategoryRecord cr : opml.getEntries()) {
						if (cr.getLink().equals(oldFeed.getLink())) {
							cr.setSelected(true);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			// Only the file branch opens this stream; the URL branch's stream is handled through
			// the cache release.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					ErrorLogger.log(e);					
				}
			}
		}
		return null;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.openButton.setEnabled(false);
		ManageSourceOpmlActivity.startProgress(activity);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// When loading failed, opml is null, so this line throws and the catch shows the error
			// toast and the empty view instead of the list.
			activity.adapter = new OpmlSourceAdapter(activity, opml.getEntries());
			activity.listView.setAdapter(activity.adapter);
			activity.listView.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
		} catch (Exception e) {
			Toast.makeText(activity, R.string.standard_error_message,
					Toast.LENGTH_LONG).show();
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
			ErrorLogger.log(e);
		}
		// Reached on both outcomes, so the open button is always re-enabled.
		ManageSourceOpmlActivity.endProgress(activity);
		activity.openButton.setEnabled(true);
	}
}
