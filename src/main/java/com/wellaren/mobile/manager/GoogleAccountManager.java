package com.wellaren.mobile.manager;

import android.app.Activity;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.model.GoogleAccount;
import com.wellaren.mobile.model.HttpRequest;
import com.wellaren.mobile.model.HttpResponse;
import com.wellaren.mobile.model.Subscription;
import com.wellaren.mobile.model.ValueHolder;
import com.wellaren.mobile.util.ExceptionLogger;
import com.wellaren.mobile.util.StreamUtils;
import com.wellaren.mobile.wrapper.AccountManagerWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides an interface to get google accounts and authenticate with.
 */
public final class GoogleAccountManager {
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

	public List<GoogleAccount> getGoogleAccounts2() {
		try {
			List<GoogleAccount> accountlist = null;
			if (available) {
				final AccountManagerWrapper ga = new AccountManagerWrapper(context);
				accountlist = ga.getGoogleAccounts();
			}
			return accountlist;
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		} catch (Error e) {
			ExceptionLogger.log(e);
		}
		return null;
	}

	public boolean authenticate(Activity activity, String accountName) {
		try {
			if (available) {
				final AccountManagerWrapper ga = new AccountManagerWrapper(context);
				ValueHolder<String> token = new ValueHolder<String>();
				boolean result = ga.Authenticate(activity, accountName, token);
				authToken = token.token;
				return result;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		} catch (Error e) {
			ExceptionLogger.log(e);
		}
		return false;
	}

	public List<Subscription> fetchSubscriptions() {
		HttpResponse httpResp = null;
		try {
			HttpRequest request = new HttpRequest();
			request.addHeader("Authorization", "GoogleLogin auth=" + this.authToken);
			request.url = "https://www.google.com/reader/api/0/subscription/list?output=json";
			httpResp = context.cacheManager.execute(request);
			if (CacheManager.isValid(httpResp)) {
				String jsonString = StreamUtils.readString(httpResp.body, "utf-8").toString();
				CacheManager.close(httpResp);
				List<Subscription> subscriptions = new ArrayList<Subscription>();
				JSONObject dataObject = new JSONObject(jsonString);
				JSONArray feedsArray = dataObject.getJSONArray("subscriptions");
				for (int feedIndex = 0; feedIndex < feedsArray.length(); feedIndex++) {
					Subscription feed = new Subscription();
					JSONObject feedObject = feedsArray.getJSONObject(feedIndex);
					feed.id = feedObject.getString("id");
					feed.title = feedObject.getString("title");
					feed.firstItemMsec = feedObject.getString("firstitemmsec");
					subscriptions.add(feed);
				}
				return subscriptions;
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		} finally {
			CacheManager.close(httpResp);
		}
		return null;
	}
}
