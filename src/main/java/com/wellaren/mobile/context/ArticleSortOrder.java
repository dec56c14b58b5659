/*
 * Seven constants for ordering articles: by read state, publication date, title or download date.
 */
package com.wellaren.mobile.context;

public enum ArticleSortOrder {
	UnreadFirst, ReadFirst, PubDateAscending, PubDateDescending, Title, DownloadDateAscending, DownloadDateDescending
}
