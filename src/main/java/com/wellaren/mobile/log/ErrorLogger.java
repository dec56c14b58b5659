/*
 * Sends throwables to the Android error log under one tag; all three entry points do the same.
 */
package com.wellaren.mobile.log;

import android.util.Log;

public final class ErrorLogger {
	private static final String TAG = "Wellaren";

	private ErrorLogger() {
	}

	public static void log(Throwable ex) {
		// valueOf gives the text "null" when the throwable has no message, and the stack trace is
		// still logged.
		Log.e(TAG, String.valueOf(ex.getMessage()), ex);
	}

	public static void logException(Throwable ex) {
		log(ex);
	}

	public static void logError(Throwable ex) {
		log(ex);
	}
}
