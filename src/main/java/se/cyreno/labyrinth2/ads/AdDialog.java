/*
 * Dialog that shows a banner ad, or an upgrade image in its place, and holds it for a five-second
 * countdown before a close control appears. The upgrade image is shown on every fourth showing and
 * on every showing after an ad fails to load. The constructor requests the ad once and wires the
 * clicks. Each onStart picks ad or upgrade, resets the counter and starts AdCountdownTask, which
 * shares counterText, handler, secondsLeft and showUpgrade. Any click dismisses the dialog, and a
 * click on the ad area or the upgrade button also sets the flag read by isUpgradeClicked.
 */
package se.cyreno.labyrinth2.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import se.cyreno.labyrinth2.lite.R;

public final class AdDialog extends Dialog implements View.OnClickListener, AdListener {
	public AdDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adpopup);

		// The cast requires an Activity context, or it throws ClassCastException. The ad is
		// requested once here and the same view is reused across showings.
		adView = new AdView((Activity) context, AdSize.BANNER, "a14d11e59551ea2");
		adView.setAdListener(this);
		adView.loadAd(new AdRequest());

		adContainer = (RelativeLayout) findViewById(R.id.AdContainer);
		adContainer.addView(adView);
		adContainer.setOnClickListener(this);

		counterText = (TextView) findViewById(R.id.ProgressCounter);
		findViewById(R.id.DismissButton).setOnClickListener(this);
		findViewById(R.id.UpgradeButton).setOnClickListener(this);
		findViewById(R.id.SkipButton).setOnClickListener(this);
	}

	/**
	 * Counts showings toward the every-fourth upgrade rule, and stops advancing once upgradeShown
	 * is set.
	 */
	private int shownCount = 0;
	private AdView adView;
	private RelativeLayout adContainer;
	TextView counterText;
	Handler handler = new Handler();
	int secondsLeft = 5;
	boolean showUpgrade;
	private boolean upgradeClicked = false; // Set when the ad or the upgrade button is clicked.
	private boolean upgradeShown = false; // Set when the upgrade ad is actually shown.

	public final boolean isUpgradeClicked() {
		return upgradeClicked;
	}

	@Override
	public final void onReceiveAd() { }

	@Override
	public final void onFailedToReceiveAd() {
		// Latches upgrade mode, so onStart stops recomputing showUpgrade. SkipUpgrade also becomes
		// visible at once instead of waiting for the countdown.
		upgradeShown = true;
		showUpgrade = true;
		findViewById(R.id.DismissButton).setVisibility(View.INVISIBLE);
		adView.setVisibility(View.INVISIBLE);
		adContainer.setBackgroundResource(R.drawable.upgrade_l2);
		findViewById(R.id.SkipUpgrade).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onDismissScreen() {
		dismiss();
	}

	@Override
	public final void onClick(final View v) {
		if (v == adContainer || v.getId() == R.id.UpgradeButton) {
			upgradeClicked = true;
		}
		dismiss();
	}

	@Override
	protected final void onStart() {
		super.onStart();
		upgradeClicked = false;

		// Every fourth showing presents the upgrade offer instead of the ad.
		if (!upgradeShown) {
			shownCount++;
			// shownCount values 1, 2 and 3 give false and 4 gives true, so showings 4, 8, 12 and
			// so on show the upgrade.
			showUpgrade = ((shownCount % 4) == 0);
		}
		if (showUpgrade) {
			adView.setVisibility(View.INVISIBLE);
			adContainer.setBackgroundResource(R.drawable.upgrade_l2);
		}
		else {
			adView.setVisibility(View.VISIBLE);
		}

		secondsLeft = 5;
		counterText.setText(Integer.toString(secondsLeft));
		findViewById(R.id.Progress).setVisibility(View.VISIBLE);
		findViewById(R.id.ProgressCounter).setVisibility(View.VISIBLE);
		findViewById(R.id.DismissButton).setVisibility(View.INVISIBLE); // Show later.
		findViewById(R.id.SkipUpgrade).setVisibility(View.INVISIBLE); // Show later.

		// First tick after one second. AdCountdownTask reposts itself until the count reaches
		// zero; a tick still pending from an earlier showing is dropped first.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new AdCountdownTask(this), 1000);
	}
}
