/*
 * ORMLite mapping of a widget row linking a widget id to a feed id and a position. Unlike the
 * other tables, its key is set by the caller (id = true) rather than generated.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Widget")
public class Widget {
	// the launcher's appWidgetId
	@DatabaseField(columnName = "WidgetId", id = true)
	private Long widgetId;
	@DatabaseField(columnName = "FeedId")
	private Long feedId;
	@DatabaseField(columnName = "Position")
	private Long position;

	public Widget() {
	}

	/**
	 * All three values are boxed and may be null, but widgetId must be set before saving because
	 * it is the primary key.
	 */
	public Widget(Long widgetId, Long feedId, Long position) {
		this.widgetId = widgetId;
		this.feedId = feedId;
		this.position = position;
	}

	public Long getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(Long widgetId) {
		this.widgetId = widgetId;
	}

	public Long getFeedId() {
		return feedId;
	}

	public void setFeedId(Long feedId) {
		this.feedId = feedId;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}
}
