package org.zennolix;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {
	/**
	 * Unit 1 is COMPLEX_UNIT_DIP, using system metrics. At density 2.0, 24 dip gives 48 px.
	 */
	public static int dipToPx(int dip) {
		return Math.round(TypedValue.applyDimension(1, dip, Resources.getSystem().getDisplayMetrics()));
	}
}
