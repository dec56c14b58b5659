/*
 * Hands every broadcast it receives, unchanged, to the IntentHandler supplied at construction; any
 * exception the handler throws is logged instead of escaping onReceive.
 */
package com.wellaren.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellaren.mobile.activity.IntentHandler;
import com.wellaren.mobile.log.ErrorLogger;

// passes the feed update broadcast (ApplicationContext.feedItemAction, extra "feedid") to the open list
public final class FeedItemReceiver extends BroadcastReceiver {
	private final IntentHandler handler;

	public FeedItemReceiver(IntentHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			handler.handleIntent(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
