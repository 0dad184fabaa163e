/*
 * Splash screen. It picks a background for long or normal screens and initializes the app. In
 * onStart it registers itself with LevelsDB and starts a zip scan. When the scan calls onFinished,
 * it opens the lite main menu. It finishes itself on onStop, so it does not stay on the back
 * stack.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.levelpack.LevelPackListener;
import se.cyreno.labyrinth2.levelpack.LevelsDB;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.util.AppInitializer;

public class StartupActivity extends Activity implements LevelPackListener
{
    @Override
    public final void onFinished()
    {
        startActivity(new Intent(this, NewMainMenuLite.class));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LicenseCheck.isEnabled();

        // Fullscreen
        Window window = getWindow();
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.startup);

        // Set the background matching the screen's aspect ratio (long or not)
        View root = findViewById(R.id.root);
        Configuration conf = getResources().getConfiguration();
        // The long-screen bits are masked out and compared with LONG_YES. A long screen gets the
        // 177 splash, and any other value, including undefined, gets the 166 one.
        if((conf.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK)
                        == Configuration.SCREENLAYOUT_LONG_YES)
        {
            root.setBackgroundResource(R.drawable.splashscreen_177);
        }
        else
        {
            root.setBackgroundResource(R.drawable.splashscreen_166);
        }

        // Initialize the application
        AppInitializer.initialize(getApplicationContext());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The listener is set before the scan starts, so onFinished already has this activity as
        // its target.
        LevelsDB.getInstance().setListener(this);
        LevelsDB.getInstance().startZipScan();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Finishing once the menu covers this screen means pressing back from the menu does not
        // return to the splash.
        this.finish();
    }
}
