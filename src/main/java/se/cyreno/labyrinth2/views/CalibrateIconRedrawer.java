/*
 * Invalidates the icon and reposts itself every 1000/30 = 33 ms, with no stop condition.
 */
package se.cyreno.labyrinth2.views;

final class CalibrateIconRedrawer implements Runnable
{
	final CalibrateIcon icon;

	CalibrateIconRedrawer ( CalibrateIcon icon )
	{
		this.icon = icon;
	}

	public final void run()
	{
		icon.invalidate();
		icon.postDelayed(icon.redrawRunnable, 1000/30);
	}
}
