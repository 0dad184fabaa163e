/*
 * Fullscreen settings screen built from StaticViewListAdapter rows: row 1 holds the sound toggle,
 * and row 2 holds the tilt toggle and the animated tilt icon. The toggles write 1 or 0 to
 * ZRegistry under setting-sound-effects and setting-acc-perspective, and a missing value reads as
 * 1, so both settings start on. A sound change also switches SoundManager. The accelerometer runs
 * from onResume to onPause so the calibrate button has live data.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ToggleButton;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.adapters.StaticViewListAdapter;
import se.cyreno.labyrinth2.managers.Accelerometer;
import se.cyreno.labyrinth2.managers.SoundManager;
import se.cyreno.labyrinth2.util.AppInitializer;
import se.cyreno.labyrinth2.util.BugReportSender;
import se.cyreno.labyrinth2.views.TiltIcon;

public class SettingsActivity extends Activity {

    ListView listView;
    StaticViewListAdapter adapter;
    TiltIcon tiltIcon;

    /**
     * Shared click handler: only the calibrate button's id does anything, and any other id is
     * ignored.
     */
    public void onButtonClick(View view)
    {
        if (view.getId() == ViewIds.calibrateButton)
        {
            SoundManager.playMenuClick();
            Accelerometer.getInstance().calibrate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.settings);

        LicenseCheck.isEnabled();

        // Fullscreen
        Window window = getWindow();
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Initialize the application
        AppInitializer.initialize(getApplicationContext());

        // Let the hardware volume keys control the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        listView = (ListView) findViewById(ViewIds.settingsList);
        adapter = new StaticViewListAdapter(this);
        listView.setAdapter(adapter);

        // tiltIcon is kept in a field so onToggleTilt can later start or stop its animation.
        tiltIcon = (TiltIcon) adapter.getView(2, null, null).findViewById(ViewIds.tiltIcon);
        ToggleButton buttonTilt = (ToggleButton) adapter.getView(2, null, null)
            .findViewById(ViewIds.tiltToggle);
        // Default 1 means that with nothing stored, the toggle starts checked and the icon starts
        // animating.
        if (ZRegistry.getInstance().getIntValue("setting-acc-perspective", 1) == 1)
        {
            buttonTilt.setChecked(true);
            tiltIcon.startAnimating();
        }
        else
        {
            buttonTilt.setChecked(false);
        }

        ToggleButton buttonSound = (ToggleButton) adapter.getView(1, null, null)
            .findViewById(ViewIds.soundToggle);
        // Same default rule as tilt: no stored value shows sound as on.
        if (ZRegistry.getInstance().getIntValue("setting-sound-effects", 1) == 1)
        {
            buttonSound.setChecked(true);
        }
        else
        {
            buttonSound.setChecked(false);
        }
    }

    public void onCreditsClicked(View view)
    {
        SoundManager.playMenuClick();
        startActivity(new Intent(this, CreditsActivity.class));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public void onMailUs(View view)
    {
        BugReportSender.sendBugReport(this);
    }

    @Override
    protected void onPause()
    {
        // Paired with start in onResume, so the sensor runs only while this screen is in the
        // foreground.
        Accelerometer.getInstance().stop();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Accelerometer.getInstance().start();
        super.onResume();
    }

    public void onToggleSound(View toggle)
    {
        // isChecked already holds the new state after the tap.
        boolean isOn = ((ToggleButton) toggle).isChecked();
        ZRegistry settings = ZRegistry.getInstance();
        if (isOn)
        {
            settings.setIntValue("setting-sound-effects", 1);
            SoundManager.getInstance().enableSounds();
        }
        else
        {
            settings.setIntValue("setting-sound-effects", 0);
            SoundManager.getInstance().disableSounds();
        }
        // The click is played after SoundManager has been switched, so it runs under the new
        // setting.
        SoundManager.playMenuClick();
    }

    public void onToggleTilt(View toggle)
    {
        SoundManager.playMenuClick();
        // Unlike onToggleSound, the click here plays before the setting changes.
        if(((ToggleButton) toggle).isChecked())
        {
            ZRegistry.getInstance().setIntValue("setting-acc-perspective", 1);
            tiltIcon.startAnimating();
        }
        else
        {
            ZRegistry.getInstance().setIntValue("setting-acc-perspective", 0);
            tiltIcon.stopAnimating();
        }
    }
}
