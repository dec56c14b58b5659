// Stand-in for the AdMob SDK's com.google.ads.AdView (not on Maven Central): a blank banner view; loading an ad
// does nothing here.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
