/*
 * Maps code names to the string ids of texts that the code formats or displays; the class has no
 * behaviour.
 */
package se.cyreno.labyrinth2;

import se.cyreno.labyrinth2.lite.R;

/**
 * Strings the code formats or shows, from res/values/strings.xml.
 */
public final class StringResources {
	public static final int creditsUserId = R.string.credits_user_id;
	public static final int instructionsPin = R.string.instructions_pin;
	public static final int instructionsUserId = R.string.instructions_user_id;
	/**
	 * After a load has finished or failed, the Create status text starts with this string, as
	 * CreateActivityLiteTest checks.
	 */
	public static final int lastUpdated = R.string.last_updated;
	public static final int loading = R.string.loading;
	/**
	 * Shown as the Create status text from creation until the first load ends.
	 */
	public static final int loadingLevels = R.string.loading_levels;
	public static final int otherPacksHeader = R.string.other_packs_header;
	public static final int ownPacksHeader = R.string.own_packs_header;
	public static final int packStatusCompleted = R.string.pack_status_completed;
	public static final int packStatusFewLevels = R.string.pack_status_few_levels;
	public static final int packStatusInProgress = R.string.pack_status_in_progress;
	/**
	 * Row info text of the only pack group that the lite Create screen lists.
	 */
	public static final int packStatusSingleGroup = R.string.pack_status_single_group;
	public static final int pinLabel = R.string.pin_label;
	public static final int tellFriendSubject = R.string.tell_friend_subject;
	public static final int tellFriendText = R.string.tell_friend_text;
	public static final int userIdLabel = R.string.user_id_label;
}
