/*
 * Six playlist orderings: user-defined, publication or download date either way, or title.
 */
package com.wellaren.mobile.context;

public enum PlaylistOrder {
	UserDefined, PubDateAscending, PubDateDescending, DownloadDateAscending, DownloadDateDescending, Title
}
