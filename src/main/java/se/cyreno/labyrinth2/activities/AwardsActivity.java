/*
 * Shows the player's award list and play statistics, and lets the player pick which ball skin is
 * active. onCreate fills an AwardAdapter-backed list, formats award count, time played and
 * distance rolled, then marks the saved ball choice. The four click handlers swap selected and
 * unselected images and persist the choice under the registry key "setting-ball-selected". That
 * key uses 0 for steel, 1 bronze, 2 silver and 3 gold, while AwardManager.isBallUnlocked is
 * indexed one lower (0 bronze, 1 silver, 2 gold), and steel needs no unlock.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.adapters.AwardAdapter;
import se.cyreno.labyrinth2.managers.AwardManager;
import se.cyreno.labyrinth2.managers.SoundManager;
import se.cyreno.labyrinth2.managers.StatisticsManager;
import se.cyreno.labyrinth2.util.AppInitializer;

public class AwardsActivity extends Activity
{
	private AwardAdapter adapter;
	private ImageView selectedBallView;
	private ImageView goldBallView;
	private ImageView silverBallView;
	private ImageView bronzeBallView;
	private ListView awardsList;

	/**
	 * Does nothing unless bronze is unlocked; silver and gold images are reset only when those
	 * balls are unlocked, so locked balls keep whatever image they had.
	 */
	public void onBronzeBallClicked(View v)
	{
		if(AwardManager.isBallUnlocked(0))
		{
			SoundManager.playMenuClick();
			selectedBallView.setImageResource(DrawableIds.steelBall);
			bronzeBallView.setImageResource(DrawableIds.bronzeBallSelected);
			if(AwardManager.isBallUnlocked(1)) silverBallView.setImageResource(DrawableIds.silverBall);
			if(AwardManager.isBallUnlocked(2)) goldBallView.setImageResource(DrawableIds.goldBall);
			ZRegistry.getInstance().setIntValue("setting-ball-selected", 1);
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.awards);
		LicenseCheck.isEnabled();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppInitializer.initialize(this.getApplicationContext());
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);


		awardsList = (ListView) findViewById(ViewIds.awardsList);
	     
	    adapter = new AwardAdapter(this);
	    awardsList.setAdapter(adapter);

	    TextView nbrAwards = (TextView) findViewById(ViewIds.nbrAwardsText);
	    nbrAwards.setText("Number of awards: "+StatisticsManager.getNbrAwards());
	    
	    TextView timePlayed = (TextView) findViewById(ViewIds.timePlayedText);
	    // secs, mins and hours each start as totals, so each branch below subtracts what a larger
	    // unit already took. Example 3725 s: hours 1, mins 62 becomes 2, secs 125 becomes 5,
	    // giving "Time played:  1 h 2 m 5 s" (the prefix's trailing space plus each part's leading
	    // space).
	    int secs = StatisticsManager.getTimePlayed();
	    int mins = secs/60;
	    int hours = mins/60;
	    String s = "Time played: ";
	    if(hours > 0)
    	{
    		s += " "+hours+" h";
	    	secs -= hours*60*60;
    		mins -= hours*60;
    	}
	    if(mins > 0)
    	{
    		s += " "+mins+" m";
    		secs -= mins*60;
    	}
	    // Seconds print when nonzero or when no hour or minute part was printed, so a total of 0
	    // gives " 0 s" while exactly 3600 gives only " 1 h".
	    if(secs > 0 || (hours <= 0 && mins <= 0))
    	{
    		s += " "+secs+" s";
    	}
	    timePlayed.setText(s);
	    
	    TextView ballDistance = (TextView) findViewById(ViewIds.ballDistanceText);
	    NumberFormat formatter = NumberFormat.getNumberInstance();
	    formatter.setMaximumFractionDigits(2);
	    float dist = StatisticsManager.getBallDistance();
	    StringBuilder km = new StringBuilder();
	    // Only distances strictly above 1000 m split off whole kilometres: 2345.678 becomes "2 km,
	    // 345.68 m", while exactly 1000 stays in metres, formatted with the default locale's
	    // grouping.
	    if(dist > 1000f)
	    {
	    	int distKm = (int)(dist/1000f);
	    	km.append(Integer.toString(distKm)+" km, ");
	    	dist -= distKm*1000;
	    }
	    // append returns the same StringBuilder, whose text is concatenated after the label.
	    ballDistance.setText("Distance rolled: "+km.append(formatter.format(dist)+" m"));
	     
	     
	     

	    // Init ball selection
	    selectedBallView = (ImageView) findViewById(ViewIds.steelBall);
	    bronzeBallView = (ImageView) findViewById(ViewIds.bronzeBall);
	    silverBallView = (ImageView) findViewById(ViewIds.silverBall);
	    goldBallView = (ImageView) findViewById(ViewIds.goldBall);
	    
		// Steel is highlighted only when the saved value is 0; each metal ball is redrawn only if
		// unlocked, in its selected form when the saved value equals its 1–3 code.
		int activeBall = ZRegistry.getInstance().getIntValue("setting-ball-selected", 0);
		if(activeBall == 0) selectedBallView.setImageResource(DrawableIds.steelBallSelected);
		
	    if(AwardManager.isBallUnlocked(0)) bronzeBallView.setImageResource(activeBall == 1? DrawableIds.bronzeBallSelected : DrawableIds.bronzeBall); 
	    
	    if(AwardManager.isBallUnlocked(1)) silverBallView.setImageResource(activeBall == 2? DrawableIds.silverBallSelected : DrawableIds.silverBall);
	    
	    if(AwardManager.isBallUnlocked(2)) goldBallView.setImageResource(activeBall == 3? DrawableIds.goldBallSelected : DrawableIds.goldBall);
			    
	}

	public void onCreditsClicked(View v)
	{
		SoundManager.playMenuClick();
		Intent intent = new Intent(this, CreditsActivity.class);
	    startActivity(intent);
	}
	
	public void onGoldBallClicked(View v)
	{
		if(AwardManager.isBallUnlocked(2))
		{
			SoundManager.playMenuClick();
			selectedBallView.setImageResource(DrawableIds.steelBall);
			bronzeBallView.setImageResource(DrawableIds.bronzeBall);
			silverBallView.setImageResource(DrawableIds.silverBall);
			goldBallView.setImageResource(DrawableIds.goldBallSelected);
			ZRegistry.getInstance().setIntValue("setting-ball-selected", 3);
		}
	}

	public void onSilverBallClicked(View v)
	{
		if(AwardManager.isBallUnlocked(1))
		{
			SoundManager.playMenuClick();
			selectedBallView.setImageResource(DrawableIds.steelBall);
			bronzeBallView.setImageResource(DrawableIds.bronzeBall);
			silverBallView.setImageResource(DrawableIds.silverBallSelected);
			if(AwardManager.isBallUnlocked(2)) goldBallView.setImageResource(DrawableIds.goldBall);
			ZRegistry.getInstance().setIntValue("setting-ball-selected", 2);
		}
	}

	/**
	 * Steel is always selectable, so no unlock check guards it; metal balls are reset only if
	 * unlocked.
	 */
	public void onSteelBallClicked(View v)
	{
		SoundManager.playMenuClick();
		selectedBallView.setImageResource(DrawableIds.steelBallSelected);
		if(AwardManager.isBallUnlocked(0)) bronzeBallView.setImageResource(DrawableIds.bronzeBall);
		if(AwardManager.isBallUnlocked(1)) silverBallView.setImageResource(DrawableIds.silverBall);
		if(AwardManager.isBallUnlocked(2)) goldBallView.setImageResource(DrawableIds.goldBall);
		ZRegistry.getInstance().setIntValue("setting-ball-selected", 0);
	}
}
