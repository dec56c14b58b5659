package com.wellaren.mobile.manager;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

final class RedirectHandler extends BaseRedirectHandler {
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
		if (!redirectRequested)
		{
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 301 || responseCode == 302)
			{
				redirectRequested = true;
			}			
		}
		return redirectRequested;
	}
}
