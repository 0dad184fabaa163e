/*
 * Main menu drawn on a custom SurfaceView whose pause and resume follow the activity, with setup
 * and teardown done by the native init and destroy_2. The launch methods each open one target
 * screen. They take no View argument, so they are called directly rather than as layout click
 * handlers.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.managers.SoundManager;
import se.cyreno.labyrinth2.util.AppInitializer;
import se.cyreno.labyrinth2.views.SurfaceView;

public class MainMenuActivity extends Activity
{
   SurfaceView surfaceView;

   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle icicle)
   {
      super.onCreate(icicle);
      LicenseCheck.check();

      // Don't show statusbar
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      AppInitializer.initialize(this.getApplicationContext());

      // The volume controls change the music volume
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      
      setContentView(R.layout.mainmenu);
      
      // Must come after setContentView, or findViewById returns null.
      surfaceView = (SurfaceView) findViewById(R.id.glsurfaceview);
      surfaceView.setViewState(3);
      // Runs only after the surface view has been found and configured.
      init();
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      destroy_2();
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      surfaceView.onPause();
      // Pausing also silences every playing sound; onResume restarts only the surface, not the
      // sounds.
      SoundManager.getInstance().stopAllSounds();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      surfaceView.onResume();
   }

   public void launchAwards()
   {
      startActivity(new Intent(this, AwardsActivity.class));
   }
   
   public void launchCreate()
   {
      startActivity(new Intent(this, CreateActivityLite.class));
   }

   public void launchCredits()
   {
      startActivity(new Intent(this, OurGamesActivity.class));
   }

   public void launchDownloads()
   {
      startActivity(new Intent(this, DownloadActivityLite.class));
   }
   
   public void launchSettings()
   {
      startActivity(new Intent(this, SettingsActivityLite.class));
   }
   
   public void launchSinglePlayer()
   {
      startActivity(new Intent(this, LevelPackActivityLite.class));
   }
   
   /**
    * Both bodies are native, so their library must be loaded before onCreate reaches init.
    */
   private native void destroy_2();
   
   private native void init();
}
