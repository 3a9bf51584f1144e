/*
 * Converts dp to pixels, rounding to nearest: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
 */
package com.hr.util;

import android.content.Context;

public class PxAndDip {
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
