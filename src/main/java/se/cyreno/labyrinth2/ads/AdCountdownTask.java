/*
 * One-second countdown tick for AdDialog that works directly on the dialog's package-visible
 * fields. It reposts itself on the dialog's handler until secondsLeft reaches zero, then swaps the
 * progress views for a close control.
 */
package se.cyreno.labyrinth2.ads;

import android.view.View;

import se.cyreno.labyrinth2.lite.R;

final class AdCountdownTask implements Runnable {
	private final AdDialog dialog;

	AdCountdownTask(final AdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.secondsLeft--;
		// Starting from 5, the ticks show 4, 3, 2 and 1, and the fifth tick reaches zero.
		if (dialog.secondsLeft != 0) {
			dialog.counterText.setText(Integer.toString(dialog.secondsLeft));
			dialog.handler.postDelayed(this, 1000);
		}
		else {
			dialog.findViewById(R.id.Progress).setVisibility(View.INVISIBLE);
			dialog.findViewById(R.id.ProgressCounter).setVisibility(View.INVISIBLE);
			if (dialog.showUpgrade) {
				dialog.findViewById(R.id.SkipUpgrade).setVisibility(View.VISIBLE);
			}
			else {
				dialog.findViewById(R.id.DismissButton).setVisibility(View.VISIBLE);
			}
		}
	}
}
