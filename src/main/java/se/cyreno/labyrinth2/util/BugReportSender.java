/*
 * Starts a plain-text send intent addressed to the bug mailbox, with a preset subject and a body
 * template whose last section lists the device manufacturer, model and build fingerprint.
 */
package se.cyreno.labyrinth2.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class BugReportSender {

	public static void sendBugReport(Context context) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_EMAIL , new String[]{"bugs@games.example"});
		sendIntent.putExtra(Intent.EXTRA_SUBJECT , "Bug Report: ");
		sendIntent.putExtra(Intent.EXTRA_TEXT ,
			"What Happened?:\n\n" +
			"\nWhat did you do?:\n\n" +
			"\nComment:\n\n" +
			"\nSystem Info (don't edit):" +
			"\n"+android.os.Build.MANUFACTURER +
			"\n"+android.os.Build.MODEL +
			"\n"+android.os.Build.FINGERPRINT);
		context.startActivity(sendIntent);
	}

}
