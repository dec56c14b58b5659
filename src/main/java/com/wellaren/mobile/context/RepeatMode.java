/*
 * Three repeat settings: off, repeat one podcast, or repeat the whole playlist.
 */
package com.wellaren.mobile.context;

public enum RepeatMode {
	Off, RepeatPodcast, RepeatPlaylist
}
