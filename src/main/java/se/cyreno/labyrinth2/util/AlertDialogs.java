/*
 * Shows simple alert dialogs with a single neutral Ok button, either a fixed connection-failure
 * notice or any given title and message; the button listeners do nothing.
 */
package se.cyreno.labyrinth2.util;

import android.app.AlertDialog;
import android.content.Context;

public final class AlertDialogs {

	public static void showConnectionError(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("Connection Failed!")
				.setMessage(
						"Sorry! Couldn't reach the Labyrinth server. Please try later.")
				.setNeutralButton("Ok", new ConnectionFailedListener()).show();
	}

	public static void showMessage(Context context, String title, String message) {
		new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(message)
						.setNeutralButton("Ok",
										new MessageDismissListener()).show();
	}

}
