/*
 * Shows the Google accounts returned by the application's googleReader in a list, with an
 * empty-state view and a count label. onCreate binds the views, hides the authentication progress
 * view, loads once, then wires the list and the add-account button to listeners. onResume
 * reapplies the theme and loads again, so coming back from another screen refreshes the list.
 * loadAccounts is the only place that switches the list and the empty view between visible and
 * gone.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.mobile.adapter.GoogleAccountAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

import java.util.List;

public class GoogleAccountActivity extends Activity {

	private ApplicationContext appContext;

	private TextView emptyView;
	private Button addAccountButton;
	private TextView accountCount;
	private ListView accountList;
	private View authProgress;
	GoogleAccountAdapter adapter;

	/**
	 * Picks one of three states: null means the lookup failed, so the empty view is shown with an
	 * error toast; an empty list shows only the empty view; anything else builds a new adapter.
	 * Any exception is logged and leaves the views as they were.
	 */
	private void loadAccounts() {
		try {
			List accounts = appContext.googleReader
					.getGoogleAccounts();

			if (accounts == null) {
				accountList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				Toast.makeText(GoogleAccountActivity.this,
						R.string.standard_error_message, Toast.LENGTH_LONG)
						.show();
			} else if (accounts.size() == 0) {
				accountList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				accountList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				adapter = new GoogleAccountAdapter(GoogleAccountActivity.this,
						accounts);
				accountList.setAdapter(adapter);
			}

			// A null result counts as zero; with three accounts the label reads "3 " followed by
			// the lowercased accounts string.
			if (accounts != null) {
				accountCount
						.setText(accounts.size() + " "
								+ getString(R.string.accounts).toLowerCase());
			} else {
				accountCount.setText("0" + " "
						+ getString(R.string.accounts).toLowerCase());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.applyTheme(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getApplicationContext();

		setContentView(R.layout.google_account);
		accountList = (ListView) findViewById(R.id.google_account_list);
		emptyView = (TextView) findViewById(R.id.no_accounts);
		authProgress = findViewById(R.id.authenticating);
		addAccountButton = (Button) findViewById(R.id.google_account_add_account);
		accountCount = (TextView) findViewById(R.id.google_account_count);

		authProgress.setVisibility(View.GONE);
		loadAccounts();

		accountList.setOnItemClickListener(new AccountClickListener(this));
		addAccountButton.setOnClickListener(new AddAccountListener(this));
	}

	@Override
	protected void onResume() {
		ThemeHelper.applyTheme(this);
		super.onResume();
		loadAccounts();
	}
}
