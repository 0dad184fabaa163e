package se.cyreno.labyrinth2.util;

import android.content.DialogInterface;

/**
 * Neutral-button handler for the connection-error dialog; it adds no behaviour.
 */
final class ConnectionFailedListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		// The dialog closes itself when the button is pressed
	}

}
