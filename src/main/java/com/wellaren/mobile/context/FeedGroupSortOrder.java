/*
 * Four constants for ordering feed groups: by title, by read state, or user-defined.
 */
package com.wellaren.mobile.context;

public enum FeedGroupSortOrder {
	Title, UnreadFirst, ReadFirst, UserDefined
}
