/*
 * FeedItemTouchListener runs ToggleRead, ToggleStar and Delete; None leaves the swipe unhandled.
 */
package com.wellaren.mobile.context;

public enum SwipeAction {
	None, ToggleRead, ToggleStar, Delete
}
