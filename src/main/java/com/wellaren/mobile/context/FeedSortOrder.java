/*
 * Six constants for ordering feeds: by read state, publication date, title, or user-defined.
 */
package com.wellaren.mobile.context;

public enum FeedSortOrder {
	UnreadFirst, ReadFirst, PubDateAscending, PubDateDescending, Title, UserDefined
}
