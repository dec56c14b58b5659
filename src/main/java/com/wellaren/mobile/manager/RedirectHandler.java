/*
 * Treats 301 and 302 responses as redirects to follow even when the default Apache handler
 * declines them, and asks the default handler first.
 */
package com.wellaren.mobile.manager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
final class RedirectHandler extends org.apache.http.impl.client.DefaultRedirectHandler {
	final CacheManager client;

	RedirectHandler(CacheManager client) {
		this.client = client;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isRedirectRequested(HttpResponse response,
			HttpContext context) {

		// use std. method first to check
		boolean redirectRequested = super.isRedirectRequested(response, context);
		// Reached only when the superclass declines, so every other status keeps the default
		// decision.
		if (!redirectRequested)
		{
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpStatus.SC_MOVED_PERMANENTLY || responseCode == HttpStatus.SC_MOVED_TEMPORARILY)
			{
				redirectRequested = true;
			}			
		}
		return redirectRequested;
	}
}
