/*
 * Info screen for downloaded packs in the lite build: it hides play and shows a full-version
 * button that opens the store listing.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.lite.R;

public class LevelPackInfoActivityLiteDownloads extends LevelPackInfoActivityBase
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // playButton stays null here, so the base's showLevel skips its play and notice toggling.
      findViewById(R.id.InfoPlay).setVisibility(View.GONE);
      findViewById(R.id.InfoFullVersion).setVisibility(View.VISIBLE);
   }
   public void onFullVersionInfo(View v)
   {
      LicenseCheck.check();
      startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.fullversion")));
   }
}
