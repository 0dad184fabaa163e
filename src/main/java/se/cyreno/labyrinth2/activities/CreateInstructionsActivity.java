/*
 * Steps the user through a three-page instruction guide showing the user ID and PIN from
 * LevelServer. Each page switch sets the shared page image and leaves exactly one of the three
 * page containers and one of the three button rows visible. Page 2 is built by showIntroPage,
 * reached from onNext1 and onPrev2, and onViewLvls finishes the activity.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.StringResources;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.levelpack.LevelServer;
import se.cyreno.labyrinth2.managers.SoundManager;

public class CreateInstructionsActivity extends Activity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Make fullscreen
		LicenseCheck.isEnabled();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutResources.createInstructions);
		
		// Get credentials
		LevelServer lps = LevelServer.getInstance(getApplicationContext());
		TextView userIdView = (TextView) findViewById(ViewIds.userIdText);
		// Each label is the localized string, a space, then the value, filled in as soon as the
		// activity is created.
		userIdView.setText(getString(StringResources.userIdLabel)+" "+lps.getUserId());
		TextView pinView = (TextView) findViewById(ViewIds.pinText);
		pinView.setText(getString(StringResources.pinLabel)+" "+lps.getPin());
	}
	
	
	
	/* ---------------------------------------------------------------------------------
	 UI CALLBACKS
	--------------------------------------------------------------------------------- */
	
	public void onNext1(View v)
	{
		// Go to page 2
		SoundManager.playMenuClick();
		showIntroPage();
	}
	
	
	
	public void onNext2(View v)
	{
		SoundManager.playMenuClick();
		((ImageView) findViewById(ViewIds.instructionsPageImage)).setImageResource(DrawableIds.instructionsPage3);
		findViewById(ViewIds.instructionsPage1).setVisibility(View.GONE);
		findViewById(ViewIds.instructionsPage2).setVisibility(View.GONE);
		findViewById(ViewIds.instructionsPage3).setVisibility(View.VISIBLE);
		
		findViewById(ViewIds.page1Buttons).setVisibility(View.GONE);
		findViewById(ViewIds.page2Buttons).setVisibility(View.GONE);
		findViewById(ViewIds.page3Buttons).setVisibility(View.VISIBLE);
	}
	
	

	public void onPrev1(View v)
	{
		SoundManager.playMenuClick();
		ImageView imgView = ((ImageView) findViewById(ViewIds.instructionsPageImage));
		imgView.setImageResource(DrawableIds.instructionsPage1);
		findViewById(ViewIds.instructionsPage1).setVisibility(View.VISIBLE);
		findViewById(ViewIds.instructionsPage2).setVisibility(View.GONE);
		findViewById(ViewIds.instructionsPage3).setVisibility(View.GONE);
		
		findViewById(ViewIds.page1Buttons).setVisibility(View.VISIBLE);
		findViewById(ViewIds.page2Buttons).setVisibility(View.GONE);
		findViewById(ViewIds.page3Buttons).setVisibility(View.GONE);
		
		// Returning to page 1 hides instructionsText2. showIntroPage shows it again.
		findViewById(ViewIds.instructionsText2).setVisibility(View.GONE);
	}


	
	public void onPrev2(View v)
	{
		SoundManager.playMenuClick();
		// Going back from page 3 rebuilds page 2 fully, fetching the credentials from LevelServer
		// again.
		showIntroPage();
	}

	
	
	public void onViewLvls(View v)
	{
		SoundManager.playMenuClick();
		// When started from CreateActivity, finishing returns there, and its onResume reloads the
		// pack list.
		finish();
	}
	
	
	
	
	/* ---------------------------------------------------------------------------------
	 Methods
	--------------------------------------------------------------------------------- */
	
	private void showIntroPage()
	{
		// Add credentials
		TextView userIdText = (TextView) findViewById(ViewIds.instructionsText1);
		TextView pinText = (TextView) findViewById(ViewIds.instructionsText2);
		
		// The format argument is substituted into the resource string, and the result is parsed by
		// Html.fromHtml, so markup in the resource styles the shown text.
		String descString1 = getResources().getString(StringResources.instructionsUserId, LevelServer.getInstance(getApplicationContext()).getUserId());
		String descString2 = getResources().getString(StringResources.instructionsPin, LevelServer.getInstance(getApplicationContext()).getPin());
        userIdText.setText(Html.fromHtml(descString1));
        pinText.setText(Html.fromHtml(descString2));
        pinText.setVisibility(View.VISIBLE);
		
		((ImageView) findViewById(ViewIds.instructionsPageImage)).setImageResource(DrawableIds.instructionsPage2);
		findViewById(ViewIds.instructionsPage1).setVisibility(View.GONE);
		findViewById(ViewIds.instructionsPage2).setVisibility(View.VISIBLE);
		findViewById(ViewIds.instructionsPage3).setVisibility(View.GONE);
		
		// Button rows switch together with the pages, so each page's navigation appears only with
		// that page.
		findViewById(ViewIds.page1Buttons).setVisibility(View.GONE);
		findViewById(ViewIds.page2Buttons).setVisibility(View.VISIBLE);
		findViewById(ViewIds.page3Buttons).setVisibility(View.GONE);
	}
	
}
