/*
 * Downloads the activity's level pack into its downloadedLevelPack field, then posts
 * LoadSuccessRunnable or LoadFailureRunnable through a Handler to report the result.
 */
package se.cyreno.labyrinth2.activities;

import android.os.Handler;

import java.io.IOException;

final class LevelPackLoadTask implements Runnable
{
    final LevelPackInfoActivityBase activity;
    private Handler handler;

    LevelPackLoadTask(LevelPackInfoActivityBase activity)
    {
        this.activity = activity; 
        // A no-argument Handler binds to the constructing thread's Looper, so build this task on
        // the UI thread for the posted runnables to run there.
        this.handler = new Handler();
    }

    @Override
    public final void run()
    {
        // Reset first so a failed download leaves null instead of an earlier pack.
        activity.downloadedLevelPack = null;
        try
        {
            activity.downloadedLevelPack = activity.levelPackManager.downloadLevelPack(
                activity.levelPack);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            handler.post(new LoadFailureRunnable(this));
            return;
        }
        handler.post(new LoadSuccessRunnable(this));
    }

}
