package com.wellaren.mobile.log;

import java.text.NumberFormat;

public final class NumberFormatter {
	private NumberFormatter() {
	}

	// a fraction (0..1) as a percentage, e.g. "42%"
	public static String formatPercent(float fraction) {
		// Uses the default locale with no decimals: 1.5 gives 150%.
		return NumberFormat.getPercentInstance().format(fraction);
	}
}
