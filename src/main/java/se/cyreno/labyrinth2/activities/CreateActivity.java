/*
 * Lists level packs from LevelServer in an expandable list and routes taps to info or play
 * screens. onCreate builds the adapter with this activity as its PackListLoadListener. onResume
 * and the refresh button call reloadLevelList, which shows the spinner and asks the adapter to
 * load; completion arrives in onLoadFinished, which hides the spinner, expands groups and stamps
 * the update time. openLevelPackInfo and openGame are empty hooks here, so taps only lead
 * somewhere in a subclass that overrides them.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.StringResources;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.adapters.LevelPackExpandableAdapter;
import se.cyreno.labyrinth2.adapters.PackListLoadListener;
import se.cyreno.labyrinth2.levelpack.LevelServer;
import se.cyreno.labyrinth2.managers.SoundManager;
import se.cyreno.labyrinth2.util.AppInitializer;

public class CreateActivity extends Activity implements PackListLoadListener
{
	protected LevelServer levelPackManager;
	protected LevelPackExpandableAdapter adapter;
	private View footerView;
	private ExpandableListView expandableList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Full screen
		LicenseCheck.isEnabled();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutResources.create);
		
		AppInitializer.initialize(this.getApplicationContext());

		// Get level server instance
		levelPackManager = LevelServer.getInstance(this.getApplicationContext());
		
		// Setup footer view
		footerView = View.inflate(this, LayoutResources.createFooter, null);
		// The footer stays hidden until onLoadFinished sees refreshPacks return true.
		footerView.setVisibility(View.GONE);
		
		
		// Setup the adapter.
		adapter = new LevelPackExpandableAdapter(this, levelPackManager, this);
		expandableList = (ExpandableListView) findViewById(ViewIds.levelPackList);
		expandableList.setAdapter(adapter);
		expandableList.addFooterView(footerView);
		
		findViewById(ViewIds.createPanel).setVisibility(View.VISIBLE);
		TextView txt = (TextView) findViewById(ViewIds.statusText);
		txt.setText(getString(StringResources.loadingLevels));
	}
	
	
	protected void openLevelPackInfo(Bundle bundle)
	{
		
	}
	
	
	protected void openGame(Bundle bundle)
	{
		
	}
	
	
	
	/* ---------------------------------------------------------------------------------
	 UI CALLBACKS
	--------------------------------------------------------------------------------- */

	public void onInfoClicked(View v)
	{
		SoundManager.playMenuClick();
		// Clicked on info, get what level pack and look up its ID
		Bundle b = (Bundle) ((View)v.getParent()).getTag();
		// The tag is read from the button's parent row, not the button itself; it is a Bundle
		// whose "lvlId" selects the pack that findPack returns, passed on as the Parcelable
		// "levelPack".
		String lpID = b.getString("lvlId");
		
		// Find level pack
		Bundle bundle = new Bundle();
		bundle.putParcelable("levelPack", adapter.findPack(lpID));
		openLevelPackInfo(bundle);
	}



	public void onItemClicked(View v)
	{
		SoundManager.playMenuClick();
		// Clicked on pack name, get level pack and look up its ID
		Bundle b = (Bundle) v.findViewById(ViewIds.packItem).getTag();
		// Unlike the info button, the clicked row itself is searched for the packItem child
		// carrying the tag.
		String lpID = b.getString("lvlId");
		
		// Find level pack and send intent to game activity
		Bundle bundle = new Bundle();
		bundle.putParcelable("levelPack", adapter.findPack(lpID));
		openGame(bundle);
	}



	public void onNew(View v)
	{
		SoundManager.playMenuClick();
		ImageView imgView = (ImageView) findViewById(ViewIds.newButton);
		// The pressed image is reverted in onResume when the user returns from the instructions
		// screen.
		imgView.setImageResource(DrawableIds.newButtonPressed);
		
		// Start instructions activity
		Intent intent = new Intent(this, CreateInstructionsActivity.class);
        startActivity(intent);
	}



	public void onRefresh(View v)
	{
		SoundManager.playMenuClick();
		ImageView imgView = (ImageView) findViewById(ViewIds.refreshButton);
		// The refresh button stays pressed until onLoadFinished resets it.
		imgView.setImageResource(DrawableIds.refreshButtonPressed);
		
		reloadLevelList();
	}



	/**
	 * onResume also runs right after onCreate, so the list loads on first display and again every
	 * time the user comes back.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Reset button
		ImageView imgView = (ImageView) findViewById(ViewIds.newButton);
		imgView.setImageResource(DrawableIds.newButton);
		
		// Reload levels
		reloadLevelList();
	}



	private void reloadLevelList()
	{
		findViewById(ViewIds.loadingIndicator).setVisibility(View.VISIBLE);
		// The load's completion is reported later through onLoadFinished, so the spinner and
		// "loading" status set here stay visible meanwhile.
		adapter.requestLoad();
		TextView txt = (TextView) findViewById(ViewIds.statusText);
		txt.setText(getString(StringResources.loadingLevels));
	}



	/* ---------------------------------------------------------------------------------
	LEVEL PACK LIST LOAD LISTENER
	--------------------------------------------------------------------------------- */

	@Override
	public final void onLoadFinished()
	{
		// Reset refresh button
		ImageView imgView = (ImageView) findViewById(ViewIds.refreshButton);
		imgView.setImageResource(DrawableIds.refreshButton);
		findViewById(ViewIds.loadingIndicator).setVisibility(View.INVISIBLE);
		
		// In this class the footer is only hidden in onCreate, so once refreshPacks returns true
		// it stays visible for later reloads.
		if(adapter.refreshPacks())
		{
			footerView.setVisibility(View.VISIBLE);
		}
		
		// Expand groups
		expandableList.expandGroup(0);
		// Expanding a group the list doesn't have (lite: one group) would show its header anyway
		if (adapter.getGroupCount() > 1) expandableList.expandGroup(1);
		
		
		
		// The status shows the completion moment in the device's own date and time formats.
		Date now = new Date();
		java.text.DateFormat df = DateFormat.getDateFormat(this);
		java.text.DateFormat tf = DateFormat.getTimeFormat(this);
		String s = df.format(now)+" "+tf.format(now);
		
		TextView txt = (TextView) findViewById(ViewIds.statusText);
		txt.setText(getString(StringResources.lastUpdated)+" "+s);
	}
}
