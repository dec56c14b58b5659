/*
 * Shuffle setting as a two-value enum, off or on.
 */
package com.wellaren.mobile.context;

public enum ShuffleMode {
	Off, On
}
