/*
 * Deletes the given Widget entities in two passes: first a raw DELETE for each WidgetId value,
 * then an ORMLite delete of the whole collection.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Widget;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class DeleteWidgetsCall implements Callable {
	final FeedDataManager owner;
	final List widgets;

	DeleteWidgetsCall(FeedDataManager owner, List widgets) {
		this.owner = owner;
		this.widgets = widgets;
	}

	@Override
	public final Object call() throws SQLException {
		Dao<Widget, Long> dao = owner.databaseHelper.getWidgetDao();
		String deleteWidget = "DELETE FROM Widget WHERE WidgetId = ?";
		for (Widget widget : (List<Widget>) widgets) {
			dao.executeRaw(deleteWidget,
					String.valueOf(widget.getWidgetId()));
		}
		// ORMLite's collection delete matches rows by the entity's primary key rather than by the
		// WidgetId column.
		dao.delete(widgets);
		return null;
	}
}
