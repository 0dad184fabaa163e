/*
 * Callback the list adapter invokes once a load has completed.
 */
package se.cyreno.labyrinth2.adapters;

public interface AdapterLoadListener {
	public void onLoadFinished();
}
