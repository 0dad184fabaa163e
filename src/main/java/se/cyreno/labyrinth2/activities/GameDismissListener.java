/*
 * On every close of the dialog, including a cancel, detaches the progress dialog from the game's
 * surface view and then asks the activity to clear its progress bar.
 */
package se.cyreno.labyrinth2.activities;

import android.content.DialogInterface;

// Ensures that the gamesurface progressbar is properly cleared
final class GameDismissListener implements DialogInterface.OnDismissListener
{
    final GameActivity gameActivity;

    GameDismissListener(GameActivity gameActivity)
    {
        this.gameActivity = gameActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        gameActivity.surfaceView.setProgressDialog(null);
        gameActivity.clearProgressBar();
    }
}
