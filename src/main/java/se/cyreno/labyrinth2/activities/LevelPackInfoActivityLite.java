/*
 * Lite info screen that wires up the play button and the locked-level notice, which the base
 * toggles in showLevel. It starts the game with the current local or downloaded pack.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.managers.SoundManager;

public class LevelPackInfoActivityLite extends LevelPackInfoActivityBase
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      
      // Assigned after super.onCreate, so the base's onCreate itself never toggles these views.
      playButton = (ImageButton)findViewById(R.id.InfoPlay);
      completeFirstView = findViewById(R.id.InfoCompleteFirst);
   }
   public void onPlay(View v)
   {
      SoundManager.playMenuClick();
      Bundle bundle = new Bundle();
      bundle.putParcelable("levelPack", getCurrentLevelPack());
      startActivityForResult(new Intent(null, null, this, GameActivityLite.class).putExtras(bundle), 0);
   }
}
