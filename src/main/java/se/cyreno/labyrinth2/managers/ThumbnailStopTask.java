/*
 * Runnable held by ThumbnailManager that, when run, tells the manager's callback its thumbnails
 * changed.
 */
package se.cyreno.labyrinth2.managers;

final class ThumbnailStopTask implements Runnable {
    final ThumbnailManager owner;

    ThumbnailStopTask(ThumbnailManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.onThumbnailsChanged();
    }
}
