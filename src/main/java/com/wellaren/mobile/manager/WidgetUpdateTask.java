/*
 * Refreshes every home-screen widget of WidgetProvider in the background. It asks AppWidgetManager
 * for their ids and updates each one through WidgetProvider.updateWidget.
 */
package com.wellaren.mobile.manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.wellaren.mobile.provider.WidgetProvider;
import com.wellaren.mobile.task.BackgroundTask;

final class WidgetUpdateTask extends BackgroundTask  {

	final WidgetUpdateParams params;

	WidgetUpdateTask(WidgetUpdateParams params) {
		super();
		this.params = params;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The method's params argument shadows the field, hence this.params for the context.
		final ComponentName cn = new ComponentName(this.params.context,
				WidgetProvider.class);
		final AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this.params.context);
		// With no widgets placed, the id array is empty and nothing is updated.
		for (final int id : appWidgetManager.getAppWidgetIds(cn)) {
			WidgetProvider.updateWidget(this.params.context,
					appWidgetManager, id, 0);
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
