package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view: never has an ad. Each request a(c) posts the listener's
 * b() (no ad) to the main thread, to run after the caller has finished; the view shows nothing.
 */
public class AdView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private b listener = null;

	public AdView(Activity activity, f size, String adUnitId) {
		super(activity);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(b listener) {
		this.listener = listener;
	}

	public void a(c request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Read when it runs: callers may set the listener after the request.
				if (listener != null) {
					listener.b();
				}
			}
		});
	}
}
