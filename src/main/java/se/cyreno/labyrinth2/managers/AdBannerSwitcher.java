package se.cyreno.labyrinth2.managers;

import android.os.Handler;
import android.view.View;

import com.google.ads.AdView;
import com.google.ads.b;
import com.google.ads.c;

/**
 * Toggles between the ad banner and a fallback view, and re-requests an ad on a 20-second cycle.
 */
public final class AdBannerSwitcher implements b {
    AdView adView;
    View fallbackView;
    int refreshCount;
    Handler handler;
    Runnable refreshRunnable;
    c adRequest;

    public AdBannerSwitcher(AdView adView, View view) {
        refreshCount = 0;
        handler = new Handler();
        refreshRunnable = new AdRefreshTask(this);
        adRequest = new c();

        fallbackView = view;
        this.adView = adView;
        // The first ad request goes out immediately, before any refresh is scheduled.
        this.adView.a(adRequest);
        adView.setAdListener(this);
    }

    public final void startRefresh() {
        handler.postDelayed(refreshRunnable, 20000L);
    }

    /**
     * The refresh task reposts itself, so this is the only way to end the cycle.
     */
    public final void stopRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    // Ad received: show the banner instead of the fallback view
    @Override
    public final void a() {
        // 8 is View.GONE and 0 is View.VISIBLE.
        fallbackView.setVisibility(8);
        adView.setVisibility(0);
    }

    // No ad: show the fallback view instead of the banner
    @Override
    public final void b() {
        fallbackView.setVisibility(0);
        adView.setVisibility(8);
    }

    @Override
    public final void c() {
    }
}
