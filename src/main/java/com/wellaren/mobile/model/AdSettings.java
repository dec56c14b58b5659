package com.wellaren.mobile.model;

/** Whether the ad banner shows and which AdMob unit ids it uses. */
public class AdSettings {
	/**
	 * Defaults to false, so an unset instance shows no ad.
	 */
	public boolean showAd;
	public String bannerAdId;
	public String fullBannerAdId;
}
