/*
 * Pushes one level pack to the level server, using the shared LevelServer instance obtained
 * through the game activity's application context.
 */
package se.cyreno.labyrinth2.activities;

import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.levelpack.LevelServer;

final class LevelPackSaveTask implements Runnable
{
    final GameActivity gameActivity;
    private LevelPack levelPack;

    // Updates the levelpack on the levelserver in the background. Failures are ignored.
    public LevelPackSaveTask(GameActivity gameActivity, LevelPack levelPack)
    {
        this.gameActivity = gameActivity;
        this.levelPack = levelPack;
    }

    @Override
    public final void run()
    {
        // Catches every Exception, so runtime errors from getInstance or updateLevelPack are
        // dropped along with I/O failures, and the caller never learns the outcome.
        try
        {
            LevelServer levelServer = LevelServer
                .getInstance(gameActivity.getApplicationContext());
            levelServer.updateLevelPack(levelPack);
        }
        catch (Exception ignored)
        {
            // Ignored
        }
    }
}
