package se.cyreno.labyrinth2.managers;

/**
 * Told on the UI thread when the thumbnail workers have rendered a thumbnail.
 */
public interface RenderCallback {
	public void onThumbnailsChanged();
}
