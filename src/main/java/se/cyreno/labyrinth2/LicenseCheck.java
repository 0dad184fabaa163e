/*
 * Reports that no licence check runs, and does nothing when asked to check; both methods are
 * static and keep no state.
 */
package se.cyreno.labyrinth2;

/**
 * Licence check of the paid build. This is the free lite build, which has no licence to check:
 * isEnabled() answers false and check() changes nothing.
 */
public final class LicenseCheck {

	public static boolean isEnabled() {
		return false;
	}

	public static void check() {
	}
}
