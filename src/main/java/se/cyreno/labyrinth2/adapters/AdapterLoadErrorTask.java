/*
 * Shows the connection-error dialog in the adapter's context when the list load task hits an
 * IOException.
 */
package se.cyreno.labyrinth2.adapters;

import se.cyreno.labyrinth2.util.AlertDialogs;

final class AdapterLoadErrorTask implements Runnable {
	
	final AdapterLoadTask task;
	
	AdapterLoadErrorTask(AdapterLoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {		
		AlertDialogs.showConnectionError(this.task.adapter.context);
	}
}
