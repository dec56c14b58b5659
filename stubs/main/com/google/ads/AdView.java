// Stand-in for the AdMob SDK's com.google.ads.AdView (not on Maven Central): a blank view of its banner's size (no
// wider than its parent); loading an ad does nothing here.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private final AdSize size;

	/**
	 * The ad unit id is dropped; the SDK requests ads with it.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = Math.round(size.width * density);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		}
		setMeasuredDimension(width, resolveSize(Math.round(size.height * density), heightMeasureSpec));
	}
}
