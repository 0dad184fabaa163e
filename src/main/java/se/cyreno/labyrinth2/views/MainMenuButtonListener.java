/*
 * Receives the index, 0 to 2, of the menu button touched down.
 */
package se.cyreno.labyrinth2.views;

public interface MainMenuButtonListener {
	public void onItemClicked(int index);
}
