/*
 * A Callable that saves a widget row by replacing any stored row with the same id.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Widget;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SaveWidgetTask implements Callable
{
	final FeedDataManager manager;
	final Widget widget;

	SaveWidgetTask(FeedDataManager manager, Widget widget)
	{
		this.manager = manager;
		this.widget = widget;
	}

	@Override
	public Object call() throws SQLException
	{
		Dao<Widget, Long> widgetDao = manager.databaseHelper.getWidgetDao();
		// Deleting by id first lets create insert the widget whether or not a row with that id
		// already existed.
		widgetDao.deleteById(this.widget.getWidgetId());
		widgetDao.create(this.widget);
		return null;
	}
}
