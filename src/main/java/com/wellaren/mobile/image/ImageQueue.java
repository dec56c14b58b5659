package com.wellaren.mobile.image;

import java.util.Stack;

// The pending image requests, newest first; the stack is also the monitor the worker waits on.
final class ImageQueue {
	final ImageLoader loader;
	/**
	 * Stack methods lock on the stack, but isEmpty then pop must share one held lock.
	 */
	final Stack<ImageRequest> requests = new Stack<ImageRequest>();

	ImageQueue(ImageLoader loader) {
		this.loader = loader;
	}
}
