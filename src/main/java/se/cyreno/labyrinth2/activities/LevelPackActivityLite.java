/*
 * Lite pack chooser. It adds a tappable store banner as the list footer and an ad banner that
 * refreshes only while the activity is resumed. List rows open the info and game screens using
 * Bundles stored in view tags.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.ads.AdView;

import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.managers.AdBannerSwitcher;
import se.cyreno.labyrinth2.managers.SoundManager;

public class LevelPackActivityLite extends LevelPackActivity implements View.OnClickListener
{
   private AdBannerSwitcher adController;
   
   @Override
   public void onClick(View v)
   {
      SoundManager.playMenuClick();
      onGetFull(v);
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      // Built before super.onCreate, because the base adds footerView only during its own
      // onCreate.
      footerView = View.inflate(this, R.layout.ourgameslistitem, null);
      footerView.setOnClickListener(this);
      ((ImageView)footerView.findViewById(R.id.ImageView)).setImageResource(R.drawable.banner);
      
      super.onCreate(savedInstanceState);
      // Must follow super.onCreate, since these views exist only after the base calls
      // setContentView.
      adController = new AdBannerSwitcher((AdView) findViewById(R.id.ad), findViewById(R.id.alt));
   }
   
   public void onGetFull(View v)
   {
      LicenseCheck.check();
      startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.fullversion")));
   }

   public void onInfoClicked(View v)
   {
      SoundManager.playMenuClick();
      // The clicked view's parent must carry a Bundle as its tag.
      Bundle bundle = (Bundle)((View) v.getParent()).getTag();
      startActivity(new Intent(null, null, this, LevelPackInfoActivityLite.class).putExtras(bundle));
   }

   public void onItemClicked(View v)
   {
      SoundManager.playMenuClick();
      // Here the Bundle sits on the row's LvlPackInfo child rather than on the parent.
      Bundle bundle = (Bundle)v.findViewById(R.id.LvlPackInfo).getTag();
      startActivity(new Intent(null, null, this, GameActivityLite.class).putExtras(bundle));
   }
   
   @Override
   protected void onPause()
   {
      super.onPause();
      adController.stopRefresh();
   }
   
   @Override
   protected void onResume()
   {
      super.onResume();
      adController.startRefresh();
   }
}
