package com.wellaren.mobile.model;

/** A licence record; its ad fields override the bundled config when present. */
public class LicenseInfo {
	public boolean IsValid;
	public boolean IsExpired;
	public boolean IsShowAd;
	/**
	 * Boxed so an absent allocation stays null, distinct from zero.
	 */
	public Integer UserAdAllocation;
	public String VendorAdmobIdBanner;
	public String VendorAdmobIdFullBanner;
	public String UserAdmobIdBanner;
	public String UserAdmobIdFullBanner;
}
