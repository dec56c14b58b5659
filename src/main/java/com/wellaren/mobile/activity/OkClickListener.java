/*
 * Confirm handler for the widget setup screen. It picks the checked feed from the adapter and
 * saves a widget record under the widget id. It then redraws that widget through the provider and
 * returns RESULT_OK carrying the id.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.Widget;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.provider.WidgetProvider;

// Binds the widget to the selected feed, draws it and closes the configuration
final class OkClickListener implements View.OnClickListener {
	final WidgetConfigureActivity activity;

	OkClickListener(WidgetConfigureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Feed selected = null;
			// The loop never breaks, so when several rows are checked the last one wins.
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				if (activity.adapter.getItem(i).getIsSelected()) {
					selected = activity.adapter.getItem(i);
				}
			}
			// With nothing checked the click does nothing and the screen stays open.
			if (selected == null) {
				return;
			}
			activity.appContext.feedDataManager.saveWidget(new Widget((long) activity.widgetId, selected.getFeedId(), 0L));
			WidgetProvider.updateWidget(activity.appContext, AppWidgetManager.getInstance(activity),
					activity.widgetId, 0);
			// The widget host reads the id from this extra, and without RESULT_OK it treats the
			// setup as cancelled.
			Intent result = new Intent();
			result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
			activity.setResult(Activity.RESULT_OK, result);
			activity.finish();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
