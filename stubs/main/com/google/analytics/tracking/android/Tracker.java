// Stand-in for the Google Analytics SDK's com.google.analytics.tracking.android.Tracker (not on Maven Central):
// it records nothing.
package com.google.analytics.tracking.android;

public class Tracker {
	public void sendView(String screenName) {
	}
}
