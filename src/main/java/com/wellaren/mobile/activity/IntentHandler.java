package com.wellaren.mobile.activity;

import android.content.Intent;

// a list screen that reloads on the feed update broadcast and when its host tab asks
public interface IntentHandler {
	void handleIntent(Intent intent);

	/**
	 * Reloads the list; the delete tasks call it on the current screen when they finish.
	 */
	void refresh();
}
