package se.cyreno.common;

import android.content.Context;

/**
 * Stand-in for the maker's shared library dp/px converter, from the display density.
 */
public final class DisplayScale {
	private final float density;

	public DisplayScale(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public float toPx(float dp) {
		return dp * density;
	}

	public float toDp(float px) {
		return px / density;
	}
}
