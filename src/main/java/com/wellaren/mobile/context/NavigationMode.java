/*
 * Three navigation modes: none, scrolling up and down, or stepping between articles.
 */
package com.wellaren.mobile.context;

public enum NavigationMode {
	None, ScrollUpDown, PreviousNextArticle
}
