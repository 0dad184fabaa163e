/*
 * Calls startRendering on the Handler's thread; onSurfaceCreated posts it there.
 */
package se.cyreno.labyrinth2.views;

final class SurfaceRenderStarter implements Runnable
{
	final SurfaceView view;

	SurfaceRenderStarter ( SurfaceView view )
	{
		this.view = view;
	}

	public final void run()
	{
        this.view.startRendering();
	}
}
