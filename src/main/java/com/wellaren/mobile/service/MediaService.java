package com.wellaren.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;

// Started while a podcast plays so the process keeps running in the background; the player
// posts the now-playing notification and stops this service when playback pauses or ends.
public class MediaService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			ApplicationContext appContext = (ApplicationContext) getApplication();
			// A start with nothing playing stops the service at once. stopSelf(startId) has no
			// effect if a later start came in.
			if (appContext.audioPlayerManager == null || !appContext.audioPlayerManager.isPlaying()) {
				stopSelf(startId);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// The system does not restart the service after killing the process.
		return START_NOT_STICKY;
	}
}
