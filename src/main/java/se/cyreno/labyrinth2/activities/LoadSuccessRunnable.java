package se.cyreno.labyrinth2.activities;

import android.view.View;
import android.widget.ProgressBar;

import se.cyreno.labyrinth2.ViewIds;

// This runnable will run in the UI thread when the levelpack has been downloaded
// Which means: any changes to the activity can be done now
final class LoadSuccessRunnable implements Runnable
{
    final LevelPackLoadTask loadTask;

    LoadSuccessRunnable(LevelPackLoadTask loadTask)
    {
        this.loadTask = loadTask;
    }

    @Override
    public final void run()
    {
        // Runs after downloadedLevelPack is set. Info is shown before the buttons update.
        LevelPackInfoActivityBase.showDownloadedPack(loadTask.activity);
        LevelPackInfoActivityBase.clearLoadingThread(loadTask.activity);
        // Remove the progressbar view
        ProgressBar progress = (ProgressBar) loadTask.activity.findViewById(ViewIds.downloadProgress);
        // The layout may lack the progress bar; then nothing is hidden.
        if (progress != null)
            progress.setVisibility(View.INVISIBLE);
    }
}
