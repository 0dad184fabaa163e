/*
 * Shows the connection-error dialog in the owner's context when the expandable load task hits an
 * IOException.
 */
package se.cyreno.labyrinth2.adapters;

import se.cyreno.labyrinth2.util.AlertDialogs;

final class ExpandableLoadErrorTask implements Runnable {

	final ExpandableLoadTask task;
	
	ExpandableLoadErrorTask(ExpandableLoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {		
		AlertDialogs.showConnectionError(this.task.owner.context);
	}
}
