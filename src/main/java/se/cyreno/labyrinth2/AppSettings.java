/*
 * Holds the colour values of the pack list. The COLOR_ constants are full ARGB ints that are
 * passed straight to setTextColor, as a lvl_groups colour is in LevelPackAdapter. The background
 * fields are colour resource ids, which go to setBackgroundResource instead.
 */
package se.cyreno.labyrinth2;

import se.cyreno.labyrinth2.lite.R;

/**
 * Colours of the single-player pack groups (stored in lvl_groups, the group header's text colour)
 * and the backgrounds of the pack rows' difficulty and of the group headers.
 */
public final class AppSettings {
	public static final int COLOR_ONGOING = 0xFFFFB020;
	public static final int COLOR_NEW = 0xFF60D060;
	public static final int COLOR_FINISHED = 0xFF60A0FF;

	public static final int easyBackground = R.color.easy_background;
	public static final int mediumBackground = R.color.medium_background;
	public static final int hardBackground = R.color.hard_background;
	public static final int unavailableBackground = R.color.unavailable_background;
	public static final int groupHeaderBackground = R.color.group_header_background;
}
