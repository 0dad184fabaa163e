/*
 * Runs after each rendered frame. It counts dismissCountdown down and dismisses the progress
 * dialog when it reaches zero, then stays at -1.
 */
package se.cyreno.labyrinth2.views;

final class SurfaceDismissTask implements Runnable
{
	final SurfaceView view;

	SurfaceDismissTask ( SurfaceView view )
	{
		this.view = view;
	}

	public final void run()
	{
		if (view.progressDialog != null)
		{
			if (view.dismissCountdown >= 0) view.dismissCountdown--;
			if (view.dismissCountdown == 0) view.progressDialog.dismiss();
		}
	}
}
