package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view: never has an ad. Each loadAd posts the listener's
 * onFailedToReceiveAd to the main thread, to run after the caller has finished; the view shows
 * nothing.
 */
public class AdView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener = null;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Read when it runs: callers may set the listener after the request.
				if (listener != null) {
					listener.onFailedToReceiveAd();
				}
			}
		});
	}
}
