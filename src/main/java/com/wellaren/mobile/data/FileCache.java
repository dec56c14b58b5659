/*
 * ORMLite mapping of a cached downloaded file, either a thumbnail or an image, with its source
 * link, local cache file name, a cacheGuid string (Feed and FeedItem carry the same column), an
 * attempt count and a download status. New rows start as Pending with 0 attempts. The String
 * setters convert raw column text with Enum.valueOf, which throws IllegalArgumentException for an
 * unknown name and NullPointerException for null.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FileCache")
public class FileCache {
	public static enum DownloadStatusEnum {
		Pending, Success, Ignore, Failed
	}

	public static enum FileTypeEnum {
		Thumbnail, Image
	}

	@DatabaseField(columnName = "FileCacheId", generatedId = true)
	private Long fileCacheId;
	@DatabaseField(columnName = "CacheGuid")
	private String cacheGuid;
	/**
	 * NOT NULL; as an int it starts at 0.
	 */
	@DatabaseField(columnName = "DownloadAttempt", canBeNull = false)
	private int downloadAttempt;
	@DatabaseField(columnName = "DownloadStatus", canBeNull = false)
	private DownloadStatusEnum downloadStatus = DownloadStatusEnum.Pending;
	@DatabaseField(columnName = "FileCacheName", canBeNull = false)
	private String fileCacheName;
	@DatabaseField(columnName = "FileLink", canBeNull = false)
	private String fileLink;
	/**
	 * NOT NULL with no default, so a type must be set before insert; only the String setter can
	 * set it.
	 */
	@DatabaseField(columnName = "FileType", canBeNull = false)
	private FileTypeEnum fileType;

	public FileCache() {
	}

	public void setFileCacheId(long fileCacheId) {
		this.fileCacheId = fileCacheId;
	}

	public void setCacheGuid(String cacheGuid) {
		this.cacheGuid = cacheGuid;
	}

	public int getDownloadAttempt() {
		return downloadAttempt;
	}

	public void setDownloadAttempt(int downloadAttempt) {
		this.downloadAttempt = downloadAttempt;
	}

	public DownloadStatusEnum getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(DownloadStatusEnum downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	// the status as a raw row holds it
	public void setDownloadStatus(String downloadStatus) {
		// The name must match a constant exactly: "Success" works, "success" throws.
		this.downloadStatus = DownloadStatusEnum.valueOf(downloadStatus);
	}

	public String getFileCacheName() {
		return fileCacheName;
	}

	public void setFileCacheName(String fileCacheName) {
		this.fileCacheName = fileCacheName;
	}

	public String getFileLink() {
		return fileLink;
	}

	public void setFileLink(String fileLink) {
		this.fileLink = fileLink;
	}

	public FileTypeEnum getFileType() {
		return fileType;
	}

	// the type as a raw row holds it
	public void setFileType(String fileType) {
		this.fileType = FileTypeEnum.valueOf(fileType);
	}
}
