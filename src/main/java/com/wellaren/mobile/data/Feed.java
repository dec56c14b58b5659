/*
 * ORMLite mapping of a subscribed feed: its source link, display data, HTTP Last-Modified and ETag
 * strings, per-feed download and auto-update flags, HTTP auth fields, its group by categoryId, and
 * its position by order. isSelected and favIconUrlMD5 live in memory only. applyChange copies the
 * display-related values from a freshly loaded Feed into this instance, so lists holding it update
 * in place. It also resets the cached icon key, so getFavIconUrlMD5 rehashes the new favIcon.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.wellaren.mobile.log.StringUtils;

import java.util.Date;

@DatabaseTable(tableName = "Feed")
public class Feed {
	@DatabaseField(columnName = "FeedId", generatedId = true)
	private Long feedId;
	@DatabaseField(columnName = "Title")
	private String title;
	/**
	 * Declared NOT NULL, the only such column here, so a Feed cannot be stored without a link.
	 */
	@DatabaseField(columnName = "Link", canBeNull = false)
	private String link;
	@DatabaseField(columnName = "WebLink")
	private String webLink;
	@DatabaseField(columnName = "ImageLink")
	private String imageLink;
	@DatabaseField(columnName = "FavIcon")
	private String favIcon;
	@DatabaseField(columnName = "FeedType")
	private String feedType;
	@DatabaseField(columnName = "Encoding")
	private String encoding;
	/**
	 * DATE_LONG stores epoch milliseconds instead of a date string.
	 */
	@DatabaseField(columnName = "PubDate", dataType = DataType.DATE_LONG)
	private Date pubDate;
	@DatabaseField(columnName = "SyncDate", dataType = DataType.DATE_LONG)
	private Date syncDate;
	@DatabaseField(columnName = "TotalCount")
	private long totalCount;
	/**
	 * Category.refreshTotal sums this value across a group's feeds.
	 */
	@DatabaseField(columnName = "UnreadCount")
	private long unreadCount;
	@DatabaseField(columnName = "StreamHash")
	private String streamHash;
	@DatabaseField(columnName = "IsHidden")
	private boolean isHidden;
	@DatabaseField(columnName = "IsDownloadNewArticle")
	private boolean isDownloadNewArticle;
	@DatabaseField(columnName = "IsDownloadNewEnclosure")
	private boolean isDownloadNewEnclosure;
	@DatabaseField(columnName = "IsSkipAutoUpdate")
	private boolean isSkipAutoUpdate;
	@DatabaseField(columnName = "HttpAuthUserName")
	private String httpAuthUserName;
	@DatabaseField(columnName = "HttpAuthPassword")
	private String httpAuthPassword;
	@DatabaseField(columnName = "CacheGuid")
	private String cacheGuid;
	@DatabaseField(columnName = "Key")
	private String key;
	@DatabaseField(columnName = "HTTPLastModified")
	private String httpLastModified;
	@DatabaseField(columnName = "HTTPETag")
	private String httpETag;
	/**
	 * This is a plain long, not an ORMLite foreign field, so a feed is tied to its group by id
	 * alone; it is 0 until set.
	 */
	@DatabaseField(columnName = "CategoryId")
	private long categoryId;
	@DatabaseField(columnName = "Order")
	private int order;

	/**
	 * Not persisted; applyChange leaves it alone, so selection survives a refresh.
	 */
	private boolean isSelected;
	/**
	 * Not persisted; derived lazily from favIcon, where null means not yet computed.
	 */
	private String favIconUrlMD5;

	public Feed() {
	}

	// takes the values a refreshed list shows, keeping this instance in its adapter
	public void applyChange(Feed feed) {
		// Title, links, icon, date, counts, group and order are copied; the id, imageLink, HTTP
		// strings, flags, auth fields and isSelected keep this instance's values.
		this.title = feed.title;
		this.link = feed.link;
		this.webLink = feed.webLink;
		this.favIcon = feed.favIcon;
		this.favIconUrlMD5 = null;
		this.pubDate = feed.pubDate;
		this.totalCount = feed.totalCount;
		this.unreadCount = feed.unreadCount;
		this.categoryId = feed.categoryId;
		this.order = feed.order;
	}

	public Long getFeedId() {
		return feedId;
	}

	public void setFeedId(Long feedId) {
		this.feedId = feedId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getWebLink() {
		return webLink;
	}

	public void setWebLink(String webLink) {
		this.webLink = webLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public void setSyncDate(Date syncDate) {
		this.syncDate = syncDate;
	}

	public String getStreamHash() {
		return streamHash;
	}

	public void setStreamHash(String streamHash) {
		this.streamHash = streamHash;
	}

	public String getHttpLastModified() {
		return httpLastModified;
	}

	public void setHttpLastModified(String httpLastModified) {
		this.httpLastModified = httpLastModified;
	}

	public String getHttpETag() {
		return httpETag;
	}

	public void setHttpETag(String httpETag) {
		this.httpETag = httpETag;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public long getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(long unreadCount) {
		this.unreadCount = unreadCount;
	}

	public boolean getIsDownloadNewArticle() {
		return isDownloadNewArticle;
	}

	public void setIsDownloadNewArticle(boolean isDownloadNewArticle) {
		this.isDownloadNewArticle = isDownloadNewArticle;
	}

	public boolean getIsDownloadNewEnclosure() {
		return isDownloadNewEnclosure;
	}

	public void setIsDownloadNewEnclosure(boolean isDownloadNewEnclosure) {
		this.isDownloadNewEnclosure = isDownloadNewEnclosure;
	}

	public boolean getIsSkipAutoUpdate() {
		return isSkipAutoUpdate;
	}

	public void setIsSkipAutoUpdate(boolean isSkipAutoUpdate) {
		this.isSkipAutoUpdate = isSkipAutoUpdate;
	}

	public String getHttpAuthUserName() {
		return httpAuthUserName;
	}

	public void setHttpAuthUserName(String httpAuthUserName) {
		this.httpAuthUserName = httpAuthUserName;
	}

	public String getHttpAuthPassword() {
		return httpAuthPassword;
	}

	public void setHttpAuthPassword(String httpAuthPassword) {
		this.httpAuthPassword = httpAuthPassword;
	}

	public void setCacheGuid(String cacheGuid) {
		this.cacheGuid = cacheGuid;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	// the name of the feed's icon in the icon cache
	public String getFavIconUrlMD5() {
		// Hashed once for each favIcon value; a null favIcon returns null and is checked again on
		// the next call.
		if (favIconUrlMD5 == null && favIcon != null) {
			favIconUrlMD5 = StringUtils.toCacheKey(favIcon);
		}
		return favIconUrlMD5;
	}
}
