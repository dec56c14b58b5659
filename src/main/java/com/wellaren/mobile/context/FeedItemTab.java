package com.wellaren.mobile.context;

// which articles an article list shows
public enum FeedItemTab {
	All, Latest, Podcast, Star, Source, Unread, Search
}
