/*
 * Finishes the lite game activity when its dialog is cancelled; it behaves like GameCancelListener
 * but holds a GameActivityLite.
 */
package se.cyreno.labyrinth2.activities;

import android.content.DialogInterface;

final class GameLiteCancelListener implements DialogInterface.OnCancelListener {
    final GameActivityLite gameActivity;

    GameLiteCancelListener(GameActivityLite gameActivity)
    {
        this.gameActivity = gameActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        gameActivity.finish();
    }
}
