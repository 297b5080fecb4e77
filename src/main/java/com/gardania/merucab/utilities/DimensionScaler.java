/*
 * Scales design sizes to the current screen in proportion to its pixel width or height, against
 * reference layouts of 720x1280 and 375x667. xdpi and ydpi appear on both sides of each fraction
 * and cancel, so results depend only on pixel counts and, for fonts, on scaledDensity.
 */
package com.gardania.merucab.utilities;

import android.util.DisplayMetrics;

public class DimensionScaler {

	DisplayMetrics displayMetrics;

	public DimensionScaler(DisplayMetrics display) {
		this.displayMetrics = display;
	}

	/**
	 * For example, 16 on a 1080-pixel-wide screen with scaledDensity 3 gives 16*1080/(720*3) = 8.
	 */
	public float scaleFont720(float initialFontSize) {
		return (initialFontSize * displayMetrics.xdpi * displayMetrics.widthPixels)
				/ (720 * displayMetrics.xdpi * displayMetrics.scaledDensity);
	}

	public float scaleFont375(float initialFontSize) {
		return (initialFontSize * displayMetrics.xdpi * displayMetrics.widthPixels)
				/ (375 * displayMetrics.xdpi * displayMetrics.scaledDensity);
	}

	public int scaleHeight667(int setHeight) {
		// The int cast truncates. For example, 100 on a 1334-pixel-high screen gives 100*1334/667
		// = 200.
		return (int) ((setHeight * displayMetrics.ydpi * displayMetrics.heightPixels) / (667 * displayMetrics.ydpi));
	}

	public int scaleWidth375(int setWidth) {
		return (int) ((setWidth * displayMetrics.xdpi * displayMetrics.widthPixels) / (375 * displayMetrics.xdpi));
	}

	public int scaleHeight1280(int setHeight) {
		return (int) ((setHeight * displayMetrics.ydpi * displayMetrics.heightPixels) / (1280 * displayMetrics.ydpi));
	}

	public int scaleWidth720(int setWidth) {
		return (int) ((setWidth * displayMetrics.xdpi * displayMetrics.widthPixels) / (720 * displayMetrics.xdpi));
	}
}
