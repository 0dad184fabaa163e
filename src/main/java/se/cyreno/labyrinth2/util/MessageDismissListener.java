package se.cyreno.labyrinth2.util;

import android.content.DialogInterface;

/**
 * Neutral-button handler for showMessage dialogs; it adds no behaviour.
 */
final class MessageDismissListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		// The dialog closes itself when the button is pressed
	}

}
