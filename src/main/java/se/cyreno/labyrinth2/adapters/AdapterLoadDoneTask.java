/*
 * After a list load, merges the pack list, refreshes the adapter's views, then tells the listener
 * loading finished.
 */
package se.cyreno.labyrinth2.adapters;

final class AdapterLoadDoneTask implements Runnable {
	
	final AdapterLoadTask task;
	
	AdapterLoadDoneTask(AdapterLoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		this.task.adapter.packList.merge();
		this.task.adapter.notifyDataSetChanged();
		task.adapter.listener.onLoadFinished();
	}
}
