package com.wellaren.mobile.image;

import android.graphics.Bitmap;

import com.wellaren.mobile.log.ErrorLogger;

// Takes requests off the queue, loads each bitmap and sets it on its view if the view still waits for it.
public final class ImageWorker extends Thread {
	final ImageLoader loader;

	ImageWorker(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		try {
			while (true) {
				final ImageRequest request;
				synchronized (loader.queue.requests) {
					while (loader.queue.requests.isEmpty()) {
						// wait releases the lock. The loop guards against spurious wakeups.
						loader.queue.requests.wait();
					}
					request = loader.queue.requests.pop();
				}
				final Bitmap bitmap = loader.loadBitmap(request);
				// The view may have been handed a newer image meanwhile. Checked again on the main
				// thread, because it can change before the post runs.
				if (request.key.equals(loader.pendingViews.get(request.imageView))) {
					loader.handler.post(new Runnable() {
						public void run() {
							if (request.key.equals(loader.pendingViews.get(request.imageView))) {
								request.imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		} catch (InterruptedException ex) {
			// stopped
		} catch (Exception ex) {
			// Any other exception also ends the loop, and the thread stops.
			ErrorLogger.log(ex);
		}
	}
}
