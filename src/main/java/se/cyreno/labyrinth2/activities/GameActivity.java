/*
 * Hosts one game session: a native engine is set up by init in onCreate and torn down by destroy_2
 * in onDestroy, and the level pack from the launch intent is handed to a SurfaceView that draws
 * it. Each resume shows a loading dialog unless one is still held, clearProgressBar drops it, and
 * onStop dismisses it. Statistics are saved on every pause and switched off while an own level is
 * resumed. On exit, packs that are neither preloaded nor own reload ratings and are saved on a
 * background thread.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.StringResources;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.managers.SoundManager;
import se.cyreno.labyrinth2.managers.StatisticsManager;
import se.cyreno.labyrinth2.util.AlertDialogs;
import se.cyreno.labyrinth2.util.AppInitializer;
import se.cyreno.labyrinth2.util.BugReportSender;
import se.cyreno.labyrinth2.views.SurfaceView;

public class GameActivity extends Activity {
	private LevelPack levelPack = null;
	ProgressDialog progressDialog = null;
	SurfaceView surfaceView;
	/**
	 * True from a menu-key press until its release, so a held key opens the menu once.
	 */
	private boolean menuKeyHeld;

	private native void destroy_2();

	private native void init(Activity activity);

	private native void showMenu();

	/**
	 * Stops sounds and reloads the pack's progress before closing.
	 */
	@Override
	public void finish() {
		SoundManager.getInstance().stopAllSounds();

		if (this.levelPack != null) {
			this.levelPack.loadProgress();
		}

		super.finish();
	}

	public void finishedLevelPack() {
	}

	void clearProgressBar() {
		// The next onResume shows a new loading dialog.
		this.progressDialog = null;
	}

	@Override
	public void onBackPressed() {
		this.showMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppInitializer.initialize(this.getApplicationContext());

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Intent launchIntent = this.getIntent();
		// Requires extras on the launch intent; the pack itself may still be null, which is
		// handled below.
		this.levelPack = launchIntent.getExtras().getParcelable("levelPack");

		init(this);

		// requestWindowFeature has to come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(LayoutResources.game);
		// Looked up for both branches: onResume and onPause use the surface either way.
		this.surfaceView = (SurfaceView) this
				.findViewById(ViewIds.gameSurface);
		if (this.levelPack == null) {
			AlertDialogs.showMessage(this, "No Levelpack",
					"Failed to load levelpack");
		} else {
			this.surfaceView.setKeepScreenOn(true);
			this.surfaceView.enableScaling();

			this.surfaceView.setLevelPack(this.levelPack);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The save runs on its own thread so it does not hold up destruction.
		if (this.levelPack != null && !this.levelPack.isPreloaded()
				&& !this.levelPack.isOwnLevel()) {
			this.levelPack.loadRatings();
			new Thread(new LevelPackSaveTask(this, this.levelPack)).start();
		}
		destroy_2();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed on both down and up; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!this.menuKeyHeld) {
				this.showMenu();
				this.menuKeyHeld = true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.menuKeyHeld = false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	public void onMailUs(View v) {
		BugReportSender.sendBugReport(this);
	}

	@Override
	protected void onPause() {

		super.onPause();

		this.surfaceView.setKeepScreenOn(false);
		this.surfaceView.onPause();
		SoundManager.getInstance().stopAllSounds();

		// Re-enabled right after saving, so the disable applied in onResume for own levels lasts
		// only while the session is in front.
		StatisticsManager.saveStatistics();
		StatisticsManager.enableStatistics();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A dialog is built only when none is held; it goes to the surface, with cancel and
		// dismiss listeners bound to this activity.
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setMessage(this
					.getString(StringResources.loading));
			this.progressDialog
					.setOnCancelListener(new GameCancelListener(this));
			this.progressDialog
					.setOnDismissListener(new GameDismissListener(this));
			this.surfaceView.setProgressDialog(this.progressDialog);
			this.progressDialog.show();
		}

		this.surfaceView.setKeepScreenOn(true);

		this.surfaceView.onResume();

		if (this.levelPack != null) {
			if (this.levelPack.isOwnLevel()) {
				StatisticsManager.disableStatistics();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Empty here; the lite variant overrides this hook and showSettings.
	 */
	public void showAdPopup() {
	}

	public void showSettings() {
		this.startActivity(new Intent(this,
				SettingsActivity.class));
	}
}
