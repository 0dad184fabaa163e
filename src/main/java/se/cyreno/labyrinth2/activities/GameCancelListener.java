/*
 * Closes the game activity whenever its dialog is cancelled, for example with the back key, by
 * calling finish on the held activity.
 */
package se.cyreno.labyrinth2.activities;

import android.content.DialogInterface;

final class GameCancelListener implements DialogInterface.OnCancelListener
{
    final GameActivity gameActivity;

    GameCancelListener(GameActivity gameActivity)
    {
        this.gameActivity = gameActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        gameActivity.finish();
    }
}
