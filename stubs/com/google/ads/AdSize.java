// Stand-in for the AdMob SDK's com.google.ads.AdSize (not on Maven Central): b is the banner, d the full banner.
package com.google.ads;

public final class AdSize {
	public static final AdSize b = new AdSize();
	public static final AdSize d = new AdSize();

	private AdSize() {
	}
}
