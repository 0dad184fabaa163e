/*
 * Main menu base. It picks a normal or large layout from screen width, sizes and animates the
 * button view, and shows the ball chosen in settings on the ball button. Icons are loaded in
 * onResume and recycled in onStop, so they exist only between those calls. Subclasses add click
 * handling after calling onCreate.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageButton;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.util.AppInitializer;
import se.cyreno.labyrinth2.views.MainMenuButtonView;

public class NewMainMenuBase extends Activity
{
   protected MainMenuButtonView menuButtonView;
   private ImageButton ballButton;
   /**
    * Set in onCreate and read in onResume to choose large or normal ball images.
    */
   private boolean isLargeScreen = false;
      
   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      LicenseCheck.check();

      // Don't show statusbar
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      final Display disp = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      final DisplayMetrics metr = this.getResources().getDisplayMetrics();
      // Width in dp is pixels divided by density: 800 px at 1.5 gives about 533 dp, so the large
      // layout; 720 px at 2.0 gives 360 dp, so the normal one.
      final float screenWidthInDp = disp.getWidth() / metr.density;
      if (screenWidthInDp > 480.0f)
      {
         isLargeScreen = true;
         setContentView(LayoutResources.newMainMenuLarge);
      } else
      {
         isLargeScreen = false;
         setContentView(LayoutResources.newMainMenu);
      }

      AppInitializer.initialize(this.getApplicationContext());
      
      menuButtonView = (MainMenuButtonView) findViewById(ViewIds.mainMenuButtons);
      // Sized with raw pixel dimensions, not dp.
      menuButtonView.setSize(disp.getWidth(), disp.getHeight());
      ballButton = (ImageButton)findViewById(ViewIds.ballButton);
      menuButtonView.startAnimation();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      menuButtonView.loadIcons();
      menuButtonView.clearPressed();
      menuButtonView.startAnimation();
      // Set ball picture
      int ballIndex = ZRegistry.getInstance().getIntValue("setting-ball-selected", 0);

      switch (ballIndex)
      {
      case 0:
         if (isLargeScreen)
            ballButton.setImageResource(DrawableIds.ballfrictionlarge);
         else
            ballButton.setImageResource(DrawableIds.ballfriction);
         break;
      case 1:
         if (isLargeScreen)
            ballButton.setImageResource(DrawableIds.ballcolorslarge);
         else
            ballButton.setImageResource(DrawableIds.ballcolors);
         break;
      case 2:
         if (isLargeScreen)
            ballButton.setImageResource(DrawableIds.ballmetallarge);
         else
            ballButton.setImageResource(DrawableIds.ballmetal);
         break;
      case 3:
         if (isLargeScreen)
            ballButton.setImageResource(DrawableIds.ballglasslarge);
         else
            ballButton.setImageResource(DrawableIds.ballglass);
         break;
      }
   }
   
   @Override
   protected void onStop()
   {
      // Recycled before super.onStop; onResume reloads them before the menu is shown again.
      menuButtonView.recycleIcons();
      super.onStop();
   }
}
