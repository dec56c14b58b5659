/*
 * Sets up to two analytics trackers from the context's app metadata and configuration when
 * constructed, and sends page views through an AnalyticsTrackTask. Either tracker may stay null
 * when no code is configured or when setup throws; the exception is only logged.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsManager {
	private ApplicationContext context;
	
	public AnalyticsManager(ApplicationContext context) {
		super();
		this.context = context;		
		initTrackers();
	}

	private GoogleAnalytics analytics;
	public Tracker primaryTracker;
	public Tracker secondaryTracker;

	public final void initTrackers() {
		analytics = GoogleAnalytics.getInstance(context);
		try {			
			String primaryTrackerCode = null;
			// The metadata's UA code wins when non-blank, otherwise the config's vendor code when
			// non-blank; a whitespace-only value such as "  " falls through to the next source.
			if (context.appMetadata != null && context.appMetadata.VendorGoogleAnalyticUACode != null && !context.appMetadata.VendorGoogleAnalyticUACode.trim().equals("")) {
				primaryTrackerCode = context.appMetadata.VendorGoogleAnalyticUACode;
			}
			else if (context.config.vendorGoogleAnalyticCode != null && !context.config.vendorGoogleAnalyticCode.trim().equals("")) {
				primaryTrackerCode = context.config.vendorGoogleAnalyticCode;
			}
			if (primaryTrackerCode != null) {
				primaryTracker = analytics.getTracker(primaryTrackerCode);
			}

			else {
				primaryTracker = null;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// Kept in its own try, so a failure while setting the primary tracker still lets the
		// secondary one be set; only null is checked here, not blank.
		try {
			if (context.config.userGoogleAnalyticCode != null) {
				secondaryTracker = analytics.getTracker(context.config.userGoogleAnalyticCode);
			}

			else {
				secondaryTracker = null;
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final void trackPageView(String title) {
		new AnalyticsTrackTask(this, title).execute(new Void[0]);
	}
}
