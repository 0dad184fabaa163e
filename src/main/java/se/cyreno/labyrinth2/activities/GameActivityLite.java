/*
 * Adds an ad banner, refreshed only between resume and pause, and an upgrade dialog shown through
 * showAdPopup. Dismissing the dialog either opens a market details page, when its upgrade button
 * was pressed, or restarts rendering.
 */
package se.cyreno.labyrinth2.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.ads.AdView;

import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.ads.AdDialog;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.managers.AdBannerSwitcher;

public class GameActivityLite extends GameActivity implements
		DialogInterface.OnDismissListener {

	private AdDialog upgradeDialog;
	private AdBannerSwitcher adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The banner switcher must exist before onResume calls startRefresh on it.
		this.adManager = new AdBannerSwitcher((AdView) this
				.findViewById(R.id.ad), this
				.findViewById(R.id.alt));

		this.upgradeDialog = new AdDialog(this);
		this.upgradeDialog.setOnDismissListener(this);
		this.upgradeDialog.setOwnerActivity(this);
		this.upgradeDialog.setOnCancelListener(new GameLiteCancelListener(this));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.upgradeDialog.isUpgradeClicked()) {
			LicenseCheck.isEnabled();

			this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("market://details?id=se.cyreno.labyrinth2")));
		} else {
			this.surfaceView.startRendering();
		}
	}

	public void onGetFull(View v) {
		LicenseCheck.isEnabled();

		this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://details?id=se.cyreno.labyrinth2")));
	}

	@Override
	protected void onPause() {

		super.onPause();

		adManager.stopRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();

		adManager.startRefresh();

		// Dismissing here fires onDismiss, which restarts rendering unless upgrade was pressed.
		if (this.upgradeDialog.isShowing()) {
			this.upgradeDialog.dismiss();
		}
	}

	@Override
	public void showAdPopup() {
		// The engine calls this from its own thread; the dialog is shown on the UI thread.
		this.runOnUiThread(this.upgradeDialog::show);
	}

	@Override
	public void showSettings() {
		this.startActivity(new Intent(this,
				SettingsActivityLite.class));
	}

}
