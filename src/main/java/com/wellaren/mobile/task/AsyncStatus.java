/*
 * Stages a BackgroundTask moves through once execute is called.
 */
package com.wellaren.mobile.task;

public enum AsyncStatus {
	PENDING, RUNNING, FINISHED
}
