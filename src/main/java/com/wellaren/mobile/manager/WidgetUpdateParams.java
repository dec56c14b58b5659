/*
 * Carries the application context that WidgetUpdateTask uses for its widget refresh.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.ApplicationContext;

public final class WidgetUpdateParams  {
	
	ApplicationContext context;
	
	public WidgetUpdateParams(ApplicationContext context)
	{
		this.context = context;
	}
	
	
}
