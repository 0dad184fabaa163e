package se.cyreno.labyrinth2.views;

import android.os.SystemClock;

final class MainMenuButtonAnimator implements Runnable
{
	final MainMenuButtonView view;

	MainMenuButtonAnimator ( MainMenuButtonView view )
	{
		this.view = view;
	}

	public final void run()
	{
		// Progress over animationDuration, clamped to 1. It reposts every 20 ms until done, then
		// clears animating so startAnimation can run again.
		float time = Math.min(1f, (float) ( SystemClock.uptimeMillis() - view.animationStartTime ) / view.animationDuration);
		float interpolation = view.interpolator.getInterpolation(time);
		view.offsetX = (int)(view.endOffset + view.animationDistance * interpolation);
		view.alpha = (int)( 255 * interpolation );
		view.invalidate();

		if (time < 1f)
			view.postDelayed( view.animationRunnable, 20 );
		else
			view.animating = false;
	}
}
