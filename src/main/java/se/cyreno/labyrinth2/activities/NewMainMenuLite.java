/*
 * Lite main menu: handles taps from the animated button view and the side buttons, playing the
 * menu click and opening the matching screen.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import se.cyreno.labyrinth2.views.MainMenuButtonListener;
import se.cyreno.labyrinth2.managers.SoundManager;

public class NewMainMenuLite extends NewMainMenuBase implements MainMenuButtonListener
{
   @Override
   public final void onItemClicked(int index)
   {
      SoundManager.playMenuClick();
      // Indices 0 to 2 open level packs, level creation and downloads; any other index plays the
      // click and opens nothing.
      switch(index)
      {
      case 0:
         startActivity(new Intent(this, LevelPackActivityLite.class));
         break;
      case 1:
         startActivity(new Intent(this, CreateActivityLite.class));
         break;
      case 2:
         startActivity(new Intent(this, DownloadActivityLite.class));
         break;
      }
   }
   
   public void onAwards(View v)
   {
      SoundManager.playMenuClick();
      startActivity(new Intent(this, AwardsActivity.class));
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Registered after super.onCreate, which is where menuButtonView is found.
      menuButtonView.setOnItemClickedListener(this);
   }
   
   public void onOurGames(View v)
   {
      SoundManager.playMenuClick();
      startActivity(new Intent(this, OurGamesActivity.class));
   }
   
   public void onSettings(View v)
   {
      SoundManager.playMenuClick();
      startActivity(new Intent(this, SettingsActivityLite.class));
   }
}
