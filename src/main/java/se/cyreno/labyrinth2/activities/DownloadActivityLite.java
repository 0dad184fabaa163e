/*
 * Runs the download screen with locked levels hidden and opens a lite info screen for a tapped
 * pack, passing on the Bundle held in a view tag.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import se.cyreno.labyrinth2.adapters.AdapterLoadListener;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.managers.SoundManager;

public class DownloadActivityLite extends DownloadActivity implements
		AdapterLoadListener {

	@Override
	public void onCreate(Bundle icicle) {
		// Set before super.onCreate, which hands this flag to the first adapter it builds.
		this.showLockedLevels = false;
		super.onCreate(icicle);
	}

	public void onInfoClicked(View v) {
		SoundManager.playMenuClick();

		// The info button's parent row carries the pack's Bundle as its tag; with no tag nothing
		// opens.
		Bundle levelData = (Bundle) ((View) v.getParent()).getTag();
		if (levelData != null) {
			Intent infoIntent = new Intent(null, null, this,
					LevelPackInfoActivityLiteDownloads.class);
			infoIntent.putExtras(levelData);
			this.startActivity(infoIntent);
		}
	}

	public void onItemClicked(View v) {
		SoundManager.playMenuClick();

		// Here the tapped row is searched for its info child, whose tag holds the same Bundle.
		Bundle levelData = (Bundle) v.findViewById(R.id.LvlPackInfo)
				.getTag();
		if (levelData != null) {
			Intent infoIntent = new Intent(null, null, this,
					LevelPackInfoActivityLiteDownloads.class);
			infoIntent.putExtras(levelData);
			this.startActivity(infoIntent);
		}

	}
}
