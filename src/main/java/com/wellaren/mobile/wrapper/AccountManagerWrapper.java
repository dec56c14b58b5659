package com.wellaren.mobile.wrapper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.model.GoogleAccount;
import com.wellaren.mobile.model.ValueHolder;

import java.util.ArrayList;
import java.util.List;

// Access to the Google accounts of the device through android.accounts.AccountManager.
public final class AccountManagerWrapper {
	private static final String ACCOUNT_TYPE = "com.google";
	private static final String TOKEN_TYPE = "reader";

	private final AccountManager accountManager;

	// Throws when this Android version has no AccountManager.
	public static void checkAvailable() throws ClassNotFoundException {
		Class.forName("android.accounts.AccountManager");
	}

	public AccountManagerWrapper(ApplicationContext context) {
		accountManager = AccountManager.get(context);
	}

	public List<GoogleAccount> getGoogleAccounts() {
		List<GoogleAccount> result = new ArrayList<GoogleAccount>();
		// An empty list when the device has no Google account.
		for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
			GoogleAccount item = new GoogleAccount();
			item.name = account.name;
			item.type = account.type;
			result.add(item);
		}
		return result;
	}

	// Gets an auth token for the named account (blocking: call it off the UI thread).
	public boolean authenticate(Activity activity, String accountName, ValueHolder<String> token) throws Exception {
		for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				// getResult() blocks until the token arrives and throws if the request fails or is
				// cancelled, so errors leave the method. Only the first account with this name is
				// asked; a name that matches none leaves the holder as it was.
				token.token = accountManager.getAuthToken(account, TOKEN_TYPE, null, activity, null, null)
						.getResult().getString(AccountManager.KEY_AUTHTOKEN);
				break;
			}
		}
		return token.token != null;
	}
}
