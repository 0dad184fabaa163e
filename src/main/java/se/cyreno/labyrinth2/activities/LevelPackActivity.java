/*
 * Shows the level pack chooser: an expandable list fed by LevelPackAdapter, whose filter two image
 * buttons switch between official and downloaded packs. A subclass may set footerView before
 * calling onCreate, and onCreate then adds it to the list before attaching the adapter. onCreate
 * creates the adapter, and both onResume and onDestroy use it, so it must exist before either
 * runs.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.adapters.LevelPackAdapter;
import se.cyreno.labyrinth2.managers.SoundId;
import se.cyreno.labyrinth2.managers.SoundManager;
import se.cyreno.labyrinth2.util.AppInitializer;
import se.cyreno.labyrinth2.util.BugReportSender;

public class LevelPackActivity extends Activity
{
   /**
    * Created in onCreate. Filter enabled pairs with the official button image and filter disabled
    * with the downloaded one, as set by the two switch handlers.
    */
   protected LevelPackAdapter adapter;
   protected ExpandableListView listView;
   /**
    * Null unless a subclass assigns it before calling onCreate, which is the only place it is
    * read.
    */
   protected View footerView = null;
   
   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      AppInitializer.initialize(this.getApplicationContext());
      
      setContentView(LayoutResources.levelPacks);

      LicenseCheck.check();

      // Don't show statusbar
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // The volume controls change the music volume
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      listView = (ExpandableListView) findViewById(ViewIds.levelPackList);
      // The footer is added before setAdapter, since older ListView versions refuse footers added
      // after an adapter is set.
      if (footerView != null)
         listView.addFooterView(footerView);
      adapter = LevelPackAdapter.create(this);
      adapter.setFilterEnabled(true);
      listView.setAdapter(adapter);
      listView.setDrawSelectorOnTop(true);
      listView.setSelector(DrawableIds.listSelector);

      // Open the first three levelpack lists
      listView.expandGroup(0);
      listView.expandGroup(1);
      listView.expandGroup(2);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      adapter.closeCursors();
   }

   public void onMailUs(View v)
   {
      BugReportSender.sendBugReport(this);
   }

   @Override
   protected void onPause()
   {
      super.onPause();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // Redraws rows on every return, so data changed while another activity was in front is
      // shown.
      adapter.notifyDataSetChanged();
   }

   public void onSettingsClicked(View v)
   {
      // Passes the enum constant's ordinal rather than the constant, so reordering SoundId changes
      // which sound is requested.
      SoundManager.getInstance().playSound(0, SoundId.SOUND_ID_MENU_BUTTON_CLICK.ordinal(), 1.0f, 1.0f);
      startActivity(new Intent(this, SettingsActivity.class));
   }

   public void onSwitchToDownloaded(View v)
   {
      SoundManager.playMenuClick();
      // Acts only on a real switch; tapping the already active button plays the click and changes
      // nothing else.
      if (adapter.isFilterEnabled())
      {
         ((ImageView) findViewById(ViewIds.DownloadedButton)).setImageResource(DrawableIds.downloadedbutton);
         ((ImageView) findViewById(ViewIds.OfficialButton)).setImageResource(DrawableIds.officialbuttondisabled);
         adapter.setFilterEnabled(false);
      }
   }

   public void onSwitchToOfficial(View v)
   {
      SoundManager.playMenuClick();
      if (!adapter.isFilterEnabled())
      {
         ((ImageView) findViewById(ViewIds.DownloadedButton)).setImageResource(DrawableIds.downloadedbuttondisabled);
         ((ImageView) findViewById(ViewIds.OfficialButton)).setImageResource(DrawableIds.officialbutton);
         adapter.setFilterEnabled(true);
      }
   }
   
   public void onAwardsClicked(View v)
   {
      startActivity(new Intent(this, AwardsActivity.class));
   }
}
