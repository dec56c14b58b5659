package com.wellaren.mobile.manager;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Handler for retry policy
 */
final class RetryHandler implements HttpRequestRetryHandler {
	final CacheManager client;

	RetryHandler(CacheManager client) {
		this.client = client;
	}

	/** {@inheritDoc} */
	public final boolean retryRequest(IOException exception,
			int executionCount, HttpContext context) {
		// The count starts at 1, so a request is retried once after its first failure, whatever
		// the exception.
		if (executionCount > 1) {
			// when executionCount property is bigger than 0, the request is
			// already retried once
			return false;
		}
		// Retry when the connection failed once.
		return true;
	}
}
