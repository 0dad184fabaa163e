/*
 * Ad-supported settings screen that reuses all of SettingsActivity and adds an AdBannerSwitcher
 * over the ad banner and an alternative view. It also provides a handler that opens the full
 * game's store page.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.ads.AdView;

import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.managers.AdBannerSwitcher;

public class SettingsActivityLite extends SettingsActivity
{
    private AdBannerSwitcher adManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AdView ad = (AdView) findViewById(R.id.ad);
        View altAd = findViewById(R.id.alt);
        // onResume and onPause use adManager, so this relies on onCreate having run first, which
        // the activity lifecycle guarantees.
        adManager = new AdBannerSwitcher(ad, altAd);
    }

    public void onGetFull(View v)
    {
        LicenseCheck.isEnabled();
        startActivity(new Intent(
            Intent.ACTION_VIEW).setData(
                Uri.parse("market://details?id=com.example.labyrinth2")));
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Refresh stops here and restarts in onResume, so the ads refresh only while the screen is
        // visible.
        adManager.stopRefresh();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        adManager.startRefresh();
    }
}
