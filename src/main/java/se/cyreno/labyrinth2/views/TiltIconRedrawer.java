/*
 * Invalidates the icon and reposts itself every 33 ms, but only while animating stays true.
 */
package se.cyreno.labyrinth2.views;

final class TiltIconRedrawer implements Runnable
{
	final TiltIcon icon;

	TiltIconRedrawer ( TiltIcon icon )
	{
		this.icon = icon;
	}

	public final void run()
	{
		icon.invalidate();
		if (icon.animating) icon.postDelayed(icon.redrawRunnable, 1000/30);
	}
}
