/*
 * dispatchEvents swaps in a fresh list under the lock, so native calls run without blocking
 * onTouch.
 */
package se.cyreno.common;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the maker's shared library touch queue. As a view's OnTouchListener it queues
 * touches (UI thread), converted through the TouchTransform; dispatchEvents (GL thread, before
 * each render) hands them to the engine in order through touchEvent.
 */
public final class ZTouch implements View.OnTouchListener {
	private static native void touchEvent(int action, float x, float y);

	private final TouchTransform transform;
	private ArrayList<float[]> events = new ArrayList<float[]>();

	public ZTouch(TouchTransform transform) {
		this.transform = transform;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float[] touch = { event.getActionMasked(), transform.convertX(event.getX()), transform.convertY(event.getY()) };
		synchronized (this) {
			events.add(touch);
		}
		return true;
	}

	public void dispatchEvents() {
		ArrayList<float[]> queued;
		synchronized (this) {
			queued = events;
			events = new ArrayList<float[]>();
		}
		for (float[] touch : queued) {
			touchEvent((int) touch[0], touch[1], touch[2]);
		}
	}
}
