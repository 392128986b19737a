package org.zennolix;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {
	/**
	 * Uses system metrics. At density 2.0, 24 dip gives 48 px.
	 */
	public static int dipToPx(int dip) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics()));
	}
}
