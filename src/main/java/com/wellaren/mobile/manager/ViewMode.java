/*
 * Lists the two display layouts, grid and list.
 */
package com.wellaren.mobile.manager;

public enum ViewMode {
	Grid, List
}
