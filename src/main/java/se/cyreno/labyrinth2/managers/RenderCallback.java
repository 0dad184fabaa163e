package se.cyreno.labyrinth2.managers;

/**
 * Declares run2, the render step the thumbnail workers also define.
 */
public interface RenderCallback {
	public void run2();
}
