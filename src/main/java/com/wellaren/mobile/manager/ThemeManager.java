/*
 * Holds text colours read from settings and applies the theme and those colours to an activity and
 * its text views. loadColors must run before applyTextColors, because the colour fields stay 0
 * until then. The dark or light choice depends on the settings colour theme matching the string
 * DARK_THEME.
 */
package com.wellaren.mobile.manager;

import android.app.Activity;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.dwrean.net.R;

public final class ThemeManager {
	private ApplicationContext context;
	public int titleColor;
	public int bodyColor;
	private int accentColor;

	public ThemeManager(ApplicationContext context) {
		this.context = context;
	}

	public final void loadColors() {
		titleColor = context.settings.getFontColorPrimary();
		bodyColor = context.settings.getFontColorSecondary();
		// The accent comes from a fixed resource rather than from settings, and it is used only
		// for the header date view.
		accentColor = context.getResources().getColor(R.color.cyan);
	}

	public final void applyTheme(Activity activity) {
		if (context.settings.getColorTheme().equals("DARK_THEME")) {
			activity.setTheme(R.style.Theme_Dark);
		} else {
			activity.setTheme(R.style.Theme_Light);
		}
	}

	/**
	 * Each null view is skipped. Views first get body or accent colours. Unless dontUpdateTitle is
	 * true, the main text and footer are then recoloured for title use, overriding the first pass.
	 */
	public final void applyTextColors(boolean dontUpdateTitle, TextView mainTextView, TextView detailTextView,
									  TextView listTitleView, TextView listCategoryView, TextView listDateView, TextView footerView, TextView headerTitleView, TextView headerDateView) {
		if (mainTextView != null)
			mainTextView.setTextColor(bodyColor);
		if (footerView != null) {
			if (context.settings.getColorTheme()
					.equals("DARK_THEME")) {
				footerView.setTextColor(bodyColor);
			} else {
				footerView.setTextColor(context.getResources().getColor(
						R.color.theme_dark_footer));
			}
		}
		if (detailTextView != null)
			detailTextView.setTextColor(bodyColor);
		if (headerDateView != null)
			headerDateView.setTextColor(accentColor);
		if (listTitleView != null)
			listTitleView.setTextColor(bodyColor);
		if (listCategoryView != null)
			listCategoryView.setTextColor(bodyColor);
		if (listDateView != null)
			listDateView.setTextColor(bodyColor);

		if (headerTitleView != null)
			headerTitleView.setTextColor(titleColor);
		if (!dontUpdateTitle) {
			if (mainTextView != null)
				mainTextView.setTextColor(titleColor);
			if (footerView != null) {
				if (context.settings.getColorTheme()
						.equals("DARK_THEME")) {
					footerView.setTextColor(titleColor);
				} else {
					footerView.setTextColor(context.getResources().getColor(
							R.color.theme_dark_title));
				}
			}
		}
	}
}
