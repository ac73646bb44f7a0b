/*
 * Picks black or white text for a background color.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {

	/**
	 * White on a dark color, black on a light one, by the color's perceived luminance.
	 */
	public static int getContrastColor(int color) {
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		// Weights sum to 1, so 127.5 is mid-range; pure red gives 76.2, hence white text.
		return luminance > 127.5 ? Color.BLACK : Color.WHITE;
	}
}
