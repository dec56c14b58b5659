/*
 * Two constants naming the row layouts for an article list.
 */
package com.wellaren.mobile.context;

public enum ArticleListItemLayout {
	ClassicRich, ClassicSimple
}
