/*
 * Shows either an ad banner or a fallback view, depending on the ad listener's last result. The
 * constructor loads the first ad and registers itself as the listener. startRefresh schedules an
 * AdRefreshTask 20 seconds out, and that task reads these package-visible fields directly.
 * stopRefresh removes the pending post.
 */
package se.cyreno.labyrinth2.managers;

import android.os.Handler;
import android.view.View;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public final class AdBannerSwitcher implements AdListener {
    AdView adView;
    View fallbackView;
    /**
     * Counts ad reloads while the banner is visible; AdRefreshTask resets it to 0 after the fifth
     * one.
     */
    int refreshCount;
    Handler handler;
    Runnable refreshRunnable;
    AdRequest adRequest;

    public AdBannerSwitcher(AdView adView, View view) {
        refreshCount = 0;
        handler = new Handler();
        refreshRunnable = new AdRefreshTask(this);
        adRequest = new AdRequest();

        fallbackView = view;
        this.adView = adView;
        this.adView.loadAd(adRequest);
        adView.setAdListener(this);
    }

    public final void startRefresh() {
        handler.postDelayed(refreshRunnable, 20000L);
    }

    public final void stopRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    // Ad received: show the banner instead of the fallback view
    @Override
    public final void onReceiveAd() {
        fallbackView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
    }

    // No ad: show the fallback view instead of the banner
    @Override
    public final void onFailedToReceiveAd() {
        fallbackView.setVisibility(View.VISIBLE);
        adView.setVisibility(View.GONE);
    }

    @Override
    public final void onDismissScreen() {
    }
}
