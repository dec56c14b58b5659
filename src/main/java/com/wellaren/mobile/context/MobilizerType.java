/*
 * Two constants, one for each mobilizer option; the enum has no behaviour.
 */
package com.wellaren.mobile.context;

public enum MobilizerType {
	GoogleMobilizer, InstapaperMobilizer
}
