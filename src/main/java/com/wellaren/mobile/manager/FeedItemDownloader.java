package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.NumberFormatter;
import com.wellaren.mobile.log.StringUtils;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;
import com.wellaren.mobile.util.FileCopier;
import com.wellaren.mobile.util.UrlHelper;
import com.dwrean.net.R;
import com.j256.ormlite.misc.TransactionManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The downloads of one feed after its new items are stored: the FileCache rows of the images the articles name
// (and their thumbnails), the pages of the articles waiting for download, then the images, then the podcasts.
final class FeedItemDownloader {
	/**
	 * Group 1 is the src value in double or single quotes; an unquoted src is not matched.
	 */
	private static final Pattern IMAGE = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
	/**
	 * The $ alternative keeps everything after <body> when the page never closes it, and DOTALL
	 * lets the body span lines.
	 */
	private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*?)(</body>|$)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/**
	 * The \1 makes the closing tag match the opening one, and the lazy .*? stops at the first
	 * close, so the text between two scripts survives.
	 */
	private static final Pattern SCRIPT = Pattern.compile("<(script|style|noscript)[^>]*>.*?</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/**
	 * The quotes are optional, so both charset=utf-8 and charset="ISO-8859-1" give the bare name.
	 */
	private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

	private final FeedUpdater owner;
	private final ApplicationContext context;

	FeedItemDownloader(FeedUpdater owner) {
		this.owner = owner;
		this.context = owner.context;
	}

	// everything a feed's update leaves to download; newItems are the items just stored (may be null)
	void download(long feedId, List<FeedItem> newItems) {
		// The image rows get their own try, so a failure there still lets the articles, images and
		// podcasts download.
		try {
			List<FeedItem> thumbnailItems = cacheImages(newItems);
			FeedDataManager manager = context.feedDataManager;
			TransactionManager.callInTransaction(manager.databaseHelper.getConnectionSource(),
					new UpdateThumbnailsTask(manager, thumbnailItems));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Articles go before images because downloadArticles creates FileCache rows for each saved
		// page, and downloadFeedImages then fetches those rows in the same update.
		downloadArticles(feedId);
		owner.downloadFeedImages(feedId);
		downloadEnclosures(feedId);
	}

	// a FileCache row for each image the items' texts name; the first one becomes the thumbnail of an item
	// without one: the items given a thumbnail are returned, to be stored
	List<FeedItem> cacheImages(List<FeedItem> items) {
		List<FeedItem> thumbnailItems = new ArrayList<FeedItem>();
		if (items == null) {
			return thumbnailItems;
		}
		try {
			List<FileCache> fileCaches = new ArrayList<FileCache>();
			for (FeedItem item : items) {
				String thumbnail = item.getThumbnail();
				// Keyed by cache key and kept in insertion order, so an image named in both the
				// description and the article gets one row, and the first image found comes first.
				LinkedHashMap<String, FileCache> rows = new LinkedHashMap<String, FileCache>();
				for (String text : new String[] { item.getDescription(), item.getArticle() }) {
					Matcher matcher = IMAGE.matcher(text == null ? "" : text);
					while (matcher.find()) {
						// A link written HTML-escaped in the text is fetched unescaped, e.g.
						// "a.jpg?w=1&amp;h=2" becomes "a.jpg?w=1&h=2".
						String link = matcher.group(1).trim().replace("&amp;", "&");
						String url = toImageUrl(link);
						if (url != null && !rows.containsKey(StringUtils.toCacheKey(url))) {
							rows.put(StringUtils.toCacheKey(url), newFileCache(item, link, StringUtils.toCacheKey(url)));
							// Only the first image qualifies, because thumbnail is non-empty from
							// then on.
							if (thumbnail == null || thumbnail.length() == 0) {
								thumbnail = url;
								item.setThumbnail(url);
								thumbnailItems.add(item);
							}
						}
					}
				}
				if (thumbnail != null && thumbnail.length() > 0) {
					// When the texts named the thumbnail's image, that row is reused and retyped;
					// otherwise the thumbnail gets a row of its own.
					FileCache row = rows.get(item.getThumbnailMD5());
					if (row == null) {
						row = newFileCache(item, thumbnail, item.getThumbnailMD5());
						rows.put(item.getThumbnailMD5(), row);
					}
					row.setFileType(FileCache.FileTypeEnum.Thumbnail.toString());
				}
				// Rows already stored for this item are dropped by name, so a second pass over the
				// same item, as downloadArticles makes, adds no duplicates.
				List<FileCache> stored = context.feedDataManager.getFileCachesByGuid(item.getCacheGuid());
				for (int i = 0; stored != null && i < stored.size(); i++) {
					rows.remove(stored.get(i).getFileCacheName());
				}
				fileCaches.addAll(rows.values());
			}
			FeedDataManager manager = context.feedDataManager;
			TransactionManager.callInTransaction(manager.databaseHelper.getConnectionSource(),
					new CreateFileCachesTask(manager, fileCaches));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return thumbnailItems;
	}

	// the URL as HtmlImageGetter reads it from the article, whose cache key names the image's file; null if not web
	static String toImageUrl(String source) {
		try {
			if (!source.startsWith("http://") && !source.startsWith("https://")) {
				if (!source.startsWith("//")) {
					return null;
				}
				source = "http:" + source;
			}
			return URLDecoder.decode(URLDecoder.decode(UrlHelper.instance.unescape(source)));
		} catch (Exception ex) {
			return null;
		}
	}

	private static FileCache newFileCache(FeedItem item, String link, String name) {
		FileCache fileCache = new FileCache();
		fileCache.setCacheGuid(item.getCacheGuid());
		// The row keeps the link as written, only with "http:" added to a protocol-relative one;
		// the decoded URL serves only as key and thumbnail.
		fileCache.setFileLink(link.startsWith("//") ? "http:" + link : link);
		fileCache.setFileCacheName(name);
		fileCache.setFileType(FileCache.FileTypeEnum.Image.toString());
		return fileCache;
	}

	// the pages of the articles marked for download: saved as the article (DownloadCompleted), their images cached
	void downloadArticles(long feedId) {
		List<FeedItem> items = context.feedDataManager.getPendingArticleItems(feedId);
		if (items == null || items.isEmpty()) {
			return;
		}
		// All articles are counted before the loop, so the notification's total is known even if
		// the loop is cancelled partway.
		count(items.size());
		for (FeedItem item : items) {
			if (owner.cancelled) {
				return;
			}
			CacheEntry entry = null;
			try {
				CacheRequest request = new CacheRequest();
				request.url = item.getLink();
				entry = context.cacheManager.fetch(request);
				if (CacheManager.isValid(entry)) {
					String article = toArticle(entry);
					TransactionManager.callInTransaction(context.feedDataManager.databaseHelper.getConnectionSource(),
							new SaveArticleTask(context.feedDataManager, article, item));
					// The article is set before cacheImages so that the images of the downloaded
					// page are scanned.
					item.setArticle(article);
					// This is non-empty only when the item had no thumbnail and the page names an
					// image.
					if (!cacheImages(Collections.singletonList(item)).isEmpty()) {
						TransactionManager.callInTransaction(context.feedDataManager.databaseHelper.getConnectionSource(),
								new SetThumbnailTask(context.feedDataManager, item.getThumbnail(), item.getFeedItemId()));
					}
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			} finally {
				// The entry is released and progress counted even when the fetch or save failed,
				// so completed can still reach total.
				CacheManager.release(entry);
				progress(item.getTitle());
			}
		}
	}

	// the page's body without its scripts and styles, read in the charset the response names (else UTF-8)
	private static String toArticle(CacheEntry entry) throws Exception {
		Matcher charset = CHARSET.matcher(entry.contentType == null ? "" : entry.contentType);
		String page = FileCopier.readStream(entry.stream, charset.find() ? charset.group(1) : "UTF-8").toString();
		Matcher body = BODY.matcher(page);
		// Without a <body> tag the whole page is kept.
		if (body.find()) {
			page = body.group(1);
		}
		return SCRIPT.matcher(page).replaceAll("");
	}

	// the podcasts marked for download, into the enclosure cache under their link's MD5 (DownloadCompleted)
	void downloadEnclosures(long feedId) {
		// With the Wi-Fi-only podcast setting on another network, the items stay pending for a
		// later update.
		if (context.settings.isWifiOnlyPodcast() && !ApplicationContext.isUnrestrictedNetwork()) {
			return;
		}
		List<FeedItem> items = context.feedDataManager.getEnclosurePendingItems(feedId);
		if (items == null || items.isEmpty()) {
			return;
		}
		count(items.size());
		for (FeedItem item : items) {
			if (owner.cancelled) {
				return;
			}
			try {
				// A file already in the cache is only marked completed, not fetched again; a
				// failed download leaves the status pending.
				if (context.enclosureCache.exists(item.getEnclosureLinkMD5())
						|| context.enclosureCache.downloadFile(item.getEnclosureLink(), item.getEnclosureLinkMD5())) {
					context.feedDataManager.setEnclosureStatus(item.getFeedItemId(), FeedItem.EnclosureStatusEnum.DownloadCompleted);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			} finally {
				progress(item.getTitle());
			}
		}
	}

	// more downloads to show in the update's notification
	private void count(int size) {
		owner.totalCount.addAndGet(size);
		if (owner.progressNotification == null) {
			owner.progressNotification = new ProgressNotification(context, owner.totalCount.get(), context.getString(R.string.app_name));
		}
	}

	private void progress(String title) {
		int completed = owner.completedCount.incrementAndGet();
		ProgressNotification progress = owner.progressNotification;
		if (progress != null) {
			// The percentage is completed/total, e.g. 3 of 12 gives 0.25 to formatPercent.
			progress.updateProgress(completed, title + " (" + completed + "/" + owner.totalCount.get() + ") "
					+ NumberFormatter.formatPercent((float) completed / (float) owner.totalCount.get()));
		}
	}
}
