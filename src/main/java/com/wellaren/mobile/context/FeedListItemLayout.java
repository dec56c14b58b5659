/*
 * Two constants naming the row layouts for the feed list.
 */
package com.wellaren.mobile.context;

public enum FeedListItemLayout {
	ClassicRich, ClassicSimple
}
