/*
 * ORMLite mapping of one article: its feed as a foreign key, text fields, dates, an optional
 * enclosure with length, duration and playback position, read, star, delete and queue flags, and
 * download statuses for the article and the enclosure. It also turns the stored HTML article or
 * description into Android Spanned text. With an image getter, each img tag is first wrapped in a
 * link built from the image viewer scheme in the application config. Without one, img tags become
 * spans so no images are requested. displayMode, flag and the two cached keys are not persisted,
 * and the enclosureLink and thumbnail setters clear their keys.
 */
package com.wellaren.mobile.data;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.StringUtils;

import java.util.Date;

@DatabaseTable(tableName = "FeedItem")
public class FeedItem {
	/**
	 * Under ORMLite's default enum mapping the constant name is stored, so renaming a constant
	 * leaves stored rows naming one that no longer exists.
	 */
	public static enum ArticleStatusEnum {
		None, DownloadPending, DownloadCompleted
	}

	public static enum EnclosureStatusEnum {
		None, DownloadPending, DownloadCompleted
	}

	/**
	 * Not persisted; this enum and FlagEnum are only held in in-memory fields.
	 */
	public static enum DisplayModeEnum {
		None, Article, Feed
	}

	public static enum FlagEnum {
		None, Update
	}

	@DatabaseField(columnName = "FeedItemId", generatedId = true)
	private Long feedItemId;
	/**
	 * Foreign field: the column holds the feed's id, and with no auto-refresh a loaded item's Feed
	 * has only that id filled in.
	 */
	@DatabaseField(columnName = "FeedId", foreign = true)
	private Feed feed;
	@DatabaseField(columnName = "Title")
	private String title;
	@DatabaseField(columnName = "Link")
	private String link;
	@DatabaseField(columnName = "Key")
	private String key;
	@DatabaseField(columnName = "Author")
	private String author;
	@DatabaseField(columnName = "CommentsLink")
	private String commentsLink;
	@DatabaseField(columnName = "Description")
	private String description;
	@DatabaseField(columnName = "Snippet")
	private String snippet;
	@DatabaseField(columnName = "Article")
	private String article;
	@DatabaseField(columnName = "Thumbnail")
	private String thumbnail;
	/**
	 * Declared NOT NULL and stored as epoch milliseconds.
	 */
	@DatabaseField(columnName = "PubDate", dataType = DataType.DATE_LONG, canBeNull = false)
	private Date pubDate;
	@DatabaseField(columnName = "CreatedDate", dataType = DataType.DATE_LONG)
	private Date createdDate;
	@DatabaseField(columnName = "ReadDate", dataType = DataType.DATE_LONG)
	private Date readDate;
	@DatabaseField(columnName = "EnclosureLink")
	private String enclosureLink;
	@DatabaseField(columnName = "EnclosureType")
	private String enclosureType;
	/**
	 * Integer rather than int, so this and the next two fields can be null when unknown; their int
	 * setters always store a value and cannot reset it to null.
	 */
	@DatabaseField(columnName = "EnclosureLength")
	private Integer enclosureLength;
	@DatabaseField(columnName = "EnclosureDuration")
	private Integer enclosureDuration;
	@DatabaseField(columnName = "EnclosureCurrentPosition")
	private Integer enclosureCurrentPosition;
	@DatabaseField(columnName = "IsRead")
	private boolean isRead;
	@DatabaseField(columnName = "IsStar")
	private boolean isStar;
	@DatabaseField(columnName = "IsDeleted")
	private boolean isDeleted;
	@DatabaseField(columnName = "IsQueued")
	private boolean isQueued;
	@DatabaseField(columnName = "QueueOrder")
	private int queueOrder;
	/**
	 * New items start at None for both statuses.
	 */
	@DatabaseField(columnName = "ArticleStatus")
	private ArticleStatusEnum articleStatus = ArticleStatusEnum.None;
	@DatabaseField(columnName = "EnclosureStatus")
	private EnclosureStatusEnum enclosureStatus = EnclosureStatusEnum.None;
	@DatabaseField(columnName = "CacheGuid")
	private String cacheGuid;

	/**
	 * Not persisted; every loaded item starts at None.
	 */
	private DisplayModeEnum displayMode = DisplayModeEnum.None;
	private FlagEnum flag = FlagEnum.None;
	/**
	 * Cache keys computed on first use; null means not yet computed.
	 */
	private String enclosureLinkMD5;
	private String thumbnailMD5;

	public FeedItem() {
	}

	// the article or the description as text with its images (none when no getter is given)
	private static Spanned toSpanned(String text, Html.ImageGetter imageGetter) {
		// Null text gives null Spanned.
		if (text == null) {
			return null;
		}
		if (imageGetter == null) {
			// Renaming each <img tag to <span makes fromHtml produce no image placeholder; <img
			// src="a.png"> becomes an empty span.
			return Html.fromHtml(text.replace("<img", "<span"));
		}
		// fromHtml asks the getter for each img tag's drawable; no tag handler is passed.
		return Html.fromHtml(text, imageGetter, null);
	}

	// with images shown, each links to the image viewer as <scheme>://<item id>///<image url>
	private String linkImages(Context context, String text) {
		// The cast requires the application context to be ApplicationContext, or it throws.
		String scheme = ((ApplicationContext) context.getApplicationContext()).config.imageViewerScheme;
		return text == null || scheme == null ? text : text.replaceAll("(?i)(<img[^>]*?src=[\"']([^\"']+)[\"'][^>]*>)",
				"<a href=\"" + scheme + "://" + feedItemId + "///$2\">$1</a>");
	}

	public Spanned getArticleSpanned(Context context, Html.ImageGetter imageGetter) {
		// Links are added only when images will be shown, because without a getter the img tags
		// are turned into spans anyway.
		return toSpanned(imageGetter == null ? article : linkImages(context, article), imageGetter);
	}

	public Spanned getDescriptionSpanned(Context context, Html.ImageGetter imageGetter) {
		return toSpanned(imageGetter == null ? description : linkImages(context, description), imageGetter);
	}

	public Long getFeedItemId() {
		return feedItemId;
	}

	public Feed getFeed() {
		return feed;
	}

	public void setFeed(Feed feed) {
		this.feed = feed;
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

	public String getAuthor() {
		return author;
	}

	public String getCommentsLink() {
		return commentsLink;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCommentsLink(String commentsLink) {
		this.commentsLink = commentsLink;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public void setEnclosureLink(String enclosureLink) {
		this.enclosureLink = enclosureLink;
		// Clearing the cached key makes getEnclosureLinkMD5 hash the new link on its next call.
		this.enclosureLinkMD5 = null;
	}

	public void setEnclosureType(String enclosureType) {
		this.enclosureType = enclosureType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
		this.thumbnailMD5 = null;
	}

	public String getSnippet() {
		return snippet;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public String getEnclosureLink() {
		return enclosureLink;
	}

	public String getEnclosureType() {
		return enclosureType;
	}

	public Integer getEnclosureLength() {
		return enclosureLength;
	}

	/**
	 * The int is boxed on assignment, so the field is non-null after any setter call.
	 */
	public void setEnclosureLength(int enclosureLength) {
		this.enclosureLength = enclosureLength;
	}

	public Integer getEnclosureDuration() {
		return enclosureDuration;
	}

	public void setEnclosureDuration(int enclosureDuration) {
		this.enclosureDuration = enclosureDuration;
	}

	public Integer getEnclosureCurrentPosition() {
		return enclosureCurrentPosition;
	}

	public void setEnclosureCurrentPosition(int enclosureCurrentPosition) {
		this.enclosureCurrentPosition = enclosureCurrentPosition;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean getIsStar() {
		return isStar;
	}

	public void setIsStar(boolean isStar) {
		this.isStar = isStar;
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean getIsQueued() {
		return isQueued;
	}

	public void setIsQueued(boolean isQueued) {
		this.isQueued = isQueued;
	}

	public int getQueueOrder() {
		return queueOrder;
	}

	public void setQueueOrder(int queueOrder) {
		this.queueOrder = queueOrder;
	}

	public ArticleStatusEnum getArticleStatus() {
		return articleStatus;
	}

	public void setArticleStatus(ArticleStatusEnum articleStatus) {
		this.articleStatus = articleStatus;
	}

	public EnclosureStatusEnum getEnclosureStatus() {
		return enclosureStatus;
	}

	public void setEnclosureStatus(EnclosureStatusEnum enclosureStatus) {
		this.enclosureStatus = enclosureStatus;
	}

	public String getCacheGuid() {
		return cacheGuid;
	}

	public void setCacheGuid(String cacheGuid) {
		this.cacheGuid = cacheGuid;
	}

	public DisplayModeEnum getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayModeEnum displayMode) {
		this.displayMode = displayMode;
	}

	public FlagEnum getFlag() {
		return flag;
	}

	public void setFlag(FlagEnum flag) {
		this.flag = flag;
	}

	// the name of the podcast's file in the enclosure cache
	public String getEnclosureLinkMD5() {
		if (enclosureLinkMD5 == null) {
			// Unlike Feed.getFavIconUrlMD5, there is no check on the link, so toCacheKey also
			// receives a null enclosureLink; a null result is not cached and is recomputed next
			// time.
			enclosureLinkMD5 = StringUtils.toCacheKey(enclosureLink);
		}
		return enclosureLinkMD5;
	}

	// the name of the thumbnail's file in the image cache
	public String getThumbnailMD5() {
		if (thumbnailMD5 == null) {
			// Same lazy pattern as the enclosure key, cleared by setThumbnail.
			thumbnailMD5 = StringUtils.toCacheKey(thumbnail);
		}
		return thumbnailMD5;
	}
}
