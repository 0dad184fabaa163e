/*
 * Runs every 20 seconds on the switcher's handler and posts itself again at the end of each run,
 * so one startRefresh keeps it going until stopRefresh.
 */
package se.cyreno.labyrinth2.managers;

import android.view.View;

final class AdRefreshTask implements Runnable {
    final AdBannerSwitcher owner;

    AdRefreshTask(AdBannerSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.adView.getVisibility() == View.VISIBLE) {
            ++owner.refreshCount;
            // While the banner stays visible, counts 1 to 4 reload the ad and count 5 swaps in the
            // fallback for one period. The next run then shows the banner again.
            if (owner.refreshCount == 5) {
                owner.fallbackView.setVisibility(View.VISIBLE);
                owner.adView.setVisibility(View.GONE);
                owner.refreshCount = 0;
            } else {
                owner.adView.loadAd(owner.adRequest);
            }
        } else {
            owner.fallbackView.setVisibility(View.GONE);
            owner.adView.setVisibility(View.VISIBLE);
            owner.adView.loadAd(owner.adRequest);
        }

        owner.handler.postDelayed(owner.refreshRunnable, 20000L);
    }
}
