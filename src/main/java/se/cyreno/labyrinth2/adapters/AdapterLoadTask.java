/*
 * Loads level packs away from the calling thread: a pending reload refreshes the list, otherwise
 * the next page loads, and results return through posted tasks.
 */
package se.cyreno.labyrinth2.adapters;

import android.os.Handler;

import java.io.IOException;

final class AdapterLoadTask implements Runnable {

	final LevelPackListAdapter adapter;
	private Handler handler;
	
	
	AdapterLoadTask(LevelPackListAdapter adapter) {
		this.adapter = adapter;
		// Created on the constructing thread, so posted tasks run on that thread's looper.
		handler = new Handler();
	}


	@Override
	public final void run() {
		try {
			if (this.adapter.loadPending) {
				this.adapter.packList.refresh();
				this.adapter.loadPending = false;
			} 
			else {
				this.adapter.packList.loadPage();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			this.handler.post(new AdapterLoadErrorTask(this));
		}
		
		this.handler.post(new AdapterLoadDoneTask(this));
		this.adapter.loadThread = null;
	}
}
