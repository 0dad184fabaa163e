/*
 * Runnable that calls onFinished on the database's listener, if one is set.
 */
package se.cyreno.labyrinth2.levelpack;

final class CallbackNotifier implements Runnable {

		final LevelsDB db;

		CallbackNotifier(LevelsDB db) {
			this.db = db;
		}

		@Override
		public final void run() {
			if (db.listener != null)
				db.listener.onFinished();
		}
	}
