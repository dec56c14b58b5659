/*
 * Removes Widget rows by their WidgetId column, using one parameterised raw DELETE for each id in
 * the given list.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Widget;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class DeleteWidgetIdsCall implements Callable {
	final FeedDataManager owner;
	final List widgetIds;

	DeleteWidgetIdsCall(FeedDataManager owner, List widgetIds) {
		this.owner = owner;
		this.widgetIds = widgetIds;
	}

	@Override
	public final Object call() throws SQLException {
		Dao<Widget, Long> dao = owner.databaseHelper.getWidgetDao();
		String deleteWidget = "DELETE FROM Widget WHERE WidgetId = ?";
		for (Long widgetId : (List<Long>) widgetIds) {
			// The id is bound as a string argument. A null entry throws NullPointerException at
			// longValue before any SQL runs for it.
			dao.executeRaw(deleteWidget, String.valueOf(widgetId.longValue()));
		}
		return null;
	}
}
