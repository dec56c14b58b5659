/*
 * execute sets RUNNING and calls onPreExecute on the caller's thread. It then runs doInBackground
 * on a pool thread and posts to the main looper, which sets FINISHED and calls onPostExecute with
 * the result.
 */
package com.wellaren.mobile.task;

import android.os.Handler;
import android.os.Looper;

import com.wellaren.mobile.log.ErrorLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs doInBackground off the UI thread, with onPreExecute before it and onPostExecute after it on the UI thread.
public abstract class BackgroundTask {
	/**
	 * Shared by every task; idle threads are reused, and busy ones cause more to be created.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AsyncStatus status = AsyncStatus.PENDING;

	protected abstract Object doInBackground(Object... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}

	public final AsyncStatus getStatus() {
		return status;
	}

	public final <T> BackgroundTask execute(final T... params) {
		status = AsyncStatus.RUNNING;
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			public void run() {
				Object result = null;
				// A thrown exception is only logged; the result stays null and onPostExecute still
				// runs.
				try {
					result = doInBackground(params);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				final Object taskResult = result;
				handler.post(new Runnable() {
					public void run() {
						status = AsyncStatus.FINISHED;
						onPostExecute(taskResult);
					}
				});
			}
		});
		return this;
	}
}
