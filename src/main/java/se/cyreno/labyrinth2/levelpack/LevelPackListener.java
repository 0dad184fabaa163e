package se.cyreno.labyrinth2.levelpack;

/**
 * Callback for LevelsDB operations; CallbackNotifier calls onFinished.
 */
public interface LevelPackListener {

	/**
	 * The asynchronous operation has finished.
	 */
	public abstract void onFinished();

}
