/*
 * Shows the credits layout full screen and schedules a CreditsTextTask, given this activity, to
 * run 200 ms after onCreate through a Handler.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;

public class CreditsActivity extends Activity
{
	Handler handler;
		
	public CreditsActivity()
	{
		// The no-argument Handler binds to the looper of the thread constructing the activity,
		// where the delayed task then runs.
		handler = new Handler();
	}
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutResources.credits);
		LicenseCheck.isEnabled();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		handler.postDelayed(new CreditsTextTask(this), 200L);
	}
	
}
