/*
 * Callback the expandable adapter invokes when a pack list load ends.
 */
package se.cyreno.labyrinth2.adapters;

public interface PackListLoadListener {
	public void onLoadFinished();
}
