package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.context.FeedItemTab;
import com.wellaren.mobile.feeditem.FeedItemListMenuActivity;

// the All tab: every article that is not deleted
public class AllActivity extends FeedItemListMenuActivity {
	// one part of the key AppConfig decrypts the bundled configuration with
	public static final String cipherKeyPart = "drUfra6e";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already sees the All tab when it runs.
		feedTab = FeedItemTab.All;
		super.onCreate(savedInstanceState);
	}
}
