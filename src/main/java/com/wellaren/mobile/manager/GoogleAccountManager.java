/*
 * Reads Google accounts, authenticates, and fetches a subscription list through an account wrapper
 * that is probed once per class load. Every method that needs the account service returns null or
 * false when that probe failed. authenticate keeps the token it receives through a ValueHolder,
 * and fetchSubscriptions sends that token in its Authorization header, so authenticate must run
 * first on the same instance. Failures are logged rather than thrown.
 */
package com.wellaren.mobile.manager;

import android.app.Activity;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.model.GoogleAccount;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;
import com.wellaren.mobile.model.FeedRecord;
import com.wellaren.mobile.model.ValueHolder;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.util.FileCopier;
import com.wellaren.mobile.wrapper.AccountManagerWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides an interface to get google accounts and authenticate with.
 */
public final class GoogleAccountManager {
	/**
	 * Set only by the static block, so each instance shares one probe result; any Throwable from
	 * the probe, including linkage errors, counts as unavailable.
	 */
	private static boolean available;

	static {
		try {
			// Does this version of Android allow access to the AccountManager?
			AccountManagerWrapper.checkAvailable();
			available = true;
		} catch (Throwable ex) {
			available = false;
		}
	}

	private ApplicationContext context;
	private boolean authenticated;
	private String authToken;

	public GoogleAccountManager(ApplicationContext context) {
		this.context = context;
		this.authenticated = false;
	}

	public List<GoogleAccount> getGoogleAccounts() {
		try {
			// Stays null when the service is unavailable, so callers cannot tell "unavailable"
			// from a failed lookup.
			List<GoogleAccount> accountlist = null;
			if (available) {
				final AccountManagerWrapper ga = new AccountManagerWrapper(context);
				accountlist = ga.getGoogleAccounts();
			}
			return accountlist;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} catch (Error e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	public boolean authenticate(Activity activity, String accountName) {
		try {
			if (available) {
				final AccountManagerWrapper ga = new AccountManagerWrapper(context);
				ValueHolder<String> token = new ValueHolder<String>();
				boolean result = ga.authenticate(activity, accountName, token);
				// Copied even when result is false, so a failed attempt overwrites any earlier
				// token.
				authToken = token.token;
				return result;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} catch (Error e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	public List<FeedRecord> fetchSubscriptions() {
		CacheEntry httpResp = null;
		try {
			CacheRequest request = new CacheRequest();
			// Uses whatever token the last authenticate call on this instance stored.
			request.addHeader("Authorization", "GoogleLogin auth=" + this.authToken);
			request.url = "https://www.google.com/reader/api/0/subscription/list?output=json";
			httpResp = context.cacheManager.fetch(request);
			// An invalid response falls through to return null, and the finally block still
			// releases it.
			if (CacheManager.isValid(httpResp)) {
				String jsonString = FileCopier.readStream(httpResp.stream, "utf-8").toString();
				CacheManager.release(httpResp);
				List<FeedRecord> subscriptions = new ArrayList<FeedRecord>();
				JSONObject dataObject = new JSONObject(jsonString);
				JSONArray feedsArray = dataObject.getJSONArray("subscriptions");
				// Each entry must have id, title and firstitemmsec; getString throws on a missing
				// key, and the whole call then returns null instead of a partial list.
				for (int feedIndex = 0; feedIndex < feedsArray.length(); feedIndex++) {
					FeedRecord feed = new FeedRecord();
					JSONObject feedObject = feedsArray.getJSONObject(feedIndex);
					feed.id = feedObject.getString("id");
					feed.title = feedObject.getString("title");
					feed.firstItemMsec = feedObject.getString("firstitemmsec");
					subscriptions.add(feed);
				}
				return subscriptions;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} finally {
			CacheManager.release(httpResp);
		}
		return null;
	}
}
