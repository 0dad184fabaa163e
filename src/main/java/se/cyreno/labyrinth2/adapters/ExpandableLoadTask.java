/*
 * Loads packs away from the calling thread: a requested load fetches from the server, otherwise
 * from the database, and results return through posted tasks.
 */
package se.cyreno.labyrinth2.adapters;

import android.os.Handler;

import java.io.IOException;

final class ExpandableLoadTask implements Runnable {
	
	final LevelPackExpandableAdapter owner;
	private Handler handler;
	
	
	ExpandableLoadTask(LevelPackExpandableAdapter owner) {
		this.owner = owner;
		handler = new Handler();
	}
	
	
	@Override
	public final void run() {
		try {
			if (this.owner.loadPending) {
				this.owner.packList.fetchFromServer();
				this.owner.loadPending = false;
			} 
			else {
				this.owner.packList.loadFromDatabase();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			this.handler.post(new ExpandableLoadErrorTask(this));
		}
		
		// Posted after an IOException too, so the listener still hears the load ended.
		this.handler.post(new ExpandableLoadDoneTask(this));
		this.owner.loadThread = null;
	}
}
