// Stand-in for the AdMob SDK's com.google.ads.AdSize (not on Maven Central): BANNER is the banner (320x50 dp),
// IAB_BANNER the full banner (468x60 dp).
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize IAB_BANNER = new AdSize(468, 60);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
