/*
 * After a load, merges the owner's pack list, refreshes its views and tells the listener the load
 * finished.
 */
package se.cyreno.labyrinth2.adapters;

final class ExpandableLoadDoneTask implements Runnable {

	final ExpandableLoadTask task;
	
	ExpandableLoadDoneTask(ExpandableLoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		this.task.owner.packList.merge();
		this.task.owner.notifyDataSetChanged();
		this.task.owner.listener.onLoadFinished();		
	}
}
