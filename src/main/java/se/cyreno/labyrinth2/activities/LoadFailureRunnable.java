package se.cyreno.labyrinth2.activities;

import android.view.View;
import android.widget.ProgressBar;

import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.util.AlertDialogs;

// This runnable will run in the UI thread if the download fails
// Which means: any chages of the activity can be done now
final class LoadFailureRunnable implements Runnable
{
    final LevelPackLoadTask loadTask;

    LoadFailureRunnable(LevelPackLoadTask loadTask)
    {
        this.loadTask = loadTask;
    }

    @Override
    public final void run()
    {
        // downloadedLevelPack stays null after a failure. The dialog appears before the progress
        // bar is hidden.
        AlertDialogs.showConnectionError(loadTask.activity);
        // Remove the progressbar view
        ProgressBar progress = (ProgressBar) loadTask.activity.findViewById(ViewIds.downloadProgress);
        // The layout may lack the progress bar; then only the dialog is shown.
        if (progress != null)
        {
            progress.setVisibility(View.INVISIBLE);
        }
    }
}
