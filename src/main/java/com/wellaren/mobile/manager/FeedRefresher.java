/*
 * Runs one feed's refresh in a fixed order: a conditional GET using the feed's stored ETag and
 * Last-Modified, a full read of the body, a hash compare that decides whether to parse, storage of
 * unseen items, then the feed row, the item limit and the counts. FeedUpdater calls
 * isNetworkAllowed once before its loop and refresh once per feed, then passes the returned items
 * to FeedItemDownloader. All lasting state lives on the Feed object and in the database; the
 * instance only holds the context.
 */
package com.wellaren.mobile.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.StringUtils;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;
import com.wellaren.mobile.parser.FeedParser;

import org.apache.http.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// The update of one feed, before its downloads: fetches Feed.Link (conditional GET, basic auth), parses it when
// its hash changed, stores the items whose Key is not stored yet (deleted ones included), then the feed row,
// the item limit and the feed's counts.
final class FeedRefresher {
	private final ApplicationContext context;

	FeedRefresher(ApplicationContext context) {
		this.context = context;
	}

	// false when the update settings forbid this network (Wi-Fi only, no data in roaming)
	static boolean isNetworkAllowed(ApplicationContext context) {
		// The Wi-Fi rule checks the cache manager's connection state, not the ConnectivityManager
		// info read below.
		if (context.settings.isWifiOnly() && context.cacheManager.getConnectionState() != ConnectionState.Wifi) {
			return false;
		}
		// With no active network the info is null, which passes the roaming rule, so the method
		// returns true.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return !(context.settings.isNoDataInRoaming() && info != null && info.isRoaming());
	}

	// the new items stored (none when the feed did not change or could not be read)
	List<FeedItem> refresh(Feed feed) {
		List<FeedItem> newItems = new ArrayList<FeedItem>();
		CacheEntry entry = null;
		try {
			entry = fetch(feed);
			if (!CacheManager.isValid(entry)) {
				// 304 Not Modified, or an error
				return newItems;
			}
			// The whole body is read into memory because the same bytes are first hashed and then
			// parsed, and the stream can be read only once.
			byte[] body = read(entry.stream);
			// the hash of the bytes as they came
			String hash = StringUtils.toCacheKey(new String(body, "ISO-8859-1"));
			// An unchanged hash skips parsing, but the validators, sync date, item limit and
			// counts below are still updated.
			if (!hash.equals(feed.getStreamHash())) {
				FeedParser parser = new FeedParser();
				parser.parse(new ByteArrayInputStream(body), feed.getEncoding());
				newItems = saveNewItems(feed, parser.items);
				// A title the feed already has is kept; the parsed one only fills a blank title.
				if (StringUtils.isBlank(feed.getTitle()) && !StringUtils.isBlank(parser.title)) {
					feed.setTitle(parser.title);
				}
				feed.setWebLink(parser.webLink);
				feed.setImageLink(parser.imageLink);
			}
			// The hash is saved even when unchanged, so the next fetch compares against the latest
			// body.
			feed.setStreamHash(hash);
			// A missing header stores null, which makes fetch leave out that conditional header
			// next time.
			feed.setHttpETag(header(entry, "ETag"));
			feed.setHttpLastModified(header(entry, "Last-Modified"));
			feed.setSyncDate(new Date());
			context.feedDataManager.updateFeed(feed);
			// The limit runs after the new items are saved, so they count toward it, and the
			// counts are recomputed after the limit has deleted rows.
			applyMessageLimit(feed.getFeedId().longValue());
			FeedDataManager.updateFeedCounts(context.feedDataManager, feed.getFeedId().longValue());
		} catch (Exception ex) {
			// An exception after saveNewItems still returns the items already stored, so the
			// caller downloads them.
			ErrorLogger.log(ex);
		} finally {
			// Runs on the early 304 return too, so the entry is released on every path, including
			// a null entry.
			CacheManager.release(entry);
		}
		return newItems;
	}

	private CacheEntry fetch(Feed feed) throws Exception {
		CacheRequest request = new CacheRequest();
		request.url = feed.getLink();
		// The stored validators let the server answer 304, which isValid rejects, so refresh stops
		// before reading the body.
		if (!StringUtils.isBlank(feed.getHttpETag())) {
			request.addHeader("If-None-Match", feed.getHttpETag());
		}
		if (!StringUtils.isBlank(feed.getHttpLastModified())) {
			request.addHeader("If-Modified-Since", feed.getHttpLastModified());
		}
		if (!StringUtils.isBlank(feed.getHttpAuthUserName())) {
			// A null password becomes empty: user "u" with no password sends the Base64 of "u:".
			// NO_WRAP keeps the header value on one line.
			String user = feed.getHttpAuthUserName() + ":" + (feed.getHttpAuthPassword() == null ? "" : feed.getHttpAuthPassword());
			request.addHeader("Authorization", "Basic " + Base64.encodeToString(user.getBytes("UTF-8"), Base64.NO_WRAP));
		}
		return context.cacheManager.fetch(request);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies 8192-byte chunks until read returns -1.
		for (int count = in.read(buffer); count >= 0; count = in.read(buffer)) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static String header(CacheEntry entry, String name) {
		Header header = entry.response.getFirstHeader(name);
		return header == null ? null : header.getValue();
	}

	private List<FeedItem> saveNewItems(Feed feed, List<FeedItem> items) {
		Set<String> keys = new HashSet<String>();
		// Seeding the set with the stored keys means an item that was once stored, even one later
		// deleted by the limit, is never added again.
		List<FeedItem> stored = context.feedDataManager.getFeedItemsForFeed(feed);
		if (stored != null) {
			for (FeedItem item : stored) {
				keys.add(item.getKey());
			}
		}
		List<FeedItem> newItems = new ArrayList<FeedItem>();
		// One timestamp for the whole batch, used as the created date and as the fallback publish
		// date.
		Date now = new Date();
		for (FeedItem item : items) {
			// add returns false both for stored keys and for a key already seen earlier in this
			// same parse, so only the first of each key is kept; items with a null key also share
			// one slot.
			if (!keys.add(item.getKey())) {
				continue;
			}
			item.setFeed(feed);
			item.setCreatedDate(now);
			if (item.getPubDate() == null) {
				item.setPubDate(now);
			}
			if (item.getDescription() != null) {
				// Tags become spaces before whitespace runs are collapsed, so adjacent blocks
				// don't merge into one word; a 350-char text keeps its first 200 chars.
				String text = StringUtils.decodeHtml(item.getDescription().replaceAll("<[^>]*>", " ")).replaceAll("\\s+", " ").trim();
				item.setSnippet(text.length() > 200 ? text.substring(0, 200) : text);
			}
			// A download is queued only when the feed opts in and the item has a link to fetch.
			item.setArticleStatus(feed.getIsDownloadNewArticle() && !StringUtils.isBlank(item.getLink())
					? FeedItem.ArticleStatusEnum.DownloadPending : FeedItem.ArticleStatusEnum.None);
			item.setEnclosureStatus(feed.getIsDownloadNewEnclosure() && !StringUtils.isBlank(item.getEnclosureLink())
					? FeedItem.EnclosureStatusEnum.DownloadPending : FeedItem.EnclosureStatusEnum.None);
			// getPubDate is non-null here because of the fallback above; the feed's date ends up
			// as the newest new item's.
			if (feed.getPubDate() == null || item.getPubDate().after(feed.getPubDate())) {
				feed.setPubDate(item.getPubDate());
			}
			newItems.add(item);
		}
		if (!newItems.isEmpty()) {
			context.feedDataManager.saveFeedItems(newItems);
		}
		return newItems;
	}

	// settings' item limit: the feed's oldest items beyond it are deleted, except the starred and unread ones
	// the settings keep
	private void applyMessageLimit(long feedId) throws SQLException {
		int limit = context.settings.getMessageLimit();
		// Zero or a negative limit means no limit.
		if (limit <= 0) {
			return;
		}
		// The subquery picks the newest limit undeleted items; the rest are marked deleted with
		// Article and Description emptied, keeping the row and its key. Kept starred or unread
		// items still take slots: with limit 2 and items A, B newer than a starred C, C stays and
		// nothing is deleted.
		context.feedDataManager.databaseHelper.getFeedItemDao().updateRaw(
				"UPDATE FeedItem SET IsDeleted = 1, Article = '', Description = '' WHERE FeedId = ? AND IsDeleted = 0"
						+ (context.settings.isKeepStarredOnCleanup() ? " AND IsStar = 0" : "")
						+ (context.settings.isKeepUnreadItems() ? " AND IsRead = 1" : "")
						+ " AND FeedItemId NOT IN (SELECT FeedItemId FROM FeedItem WHERE FeedId = ? AND IsDeleted = 0 ORDER BY PubDate DESC LIMIT " + limit + ")",
				String.valueOf(feedId), String.valueOf(feedId));
	}
}
