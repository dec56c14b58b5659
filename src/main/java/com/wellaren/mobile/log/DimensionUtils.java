/*
 * Converts dp to whole pixels, rounding half up: 3dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.wellaren.mobile.log;

import android.content.Context;

public final class DimensionUtils {
	private DimensionUtils() {
	}

	public static int dipToPixels(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
