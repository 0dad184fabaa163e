/*
 * SQLite helper for the levels.db file at schema version 1. On first creation it builds the levels
 * table, a table of imported zip file names, and a groups table seeded with three named, colored
 * rows. Opening adds nothing to the base class, and upgrades do nothing.
 */
package se.cyreno.labyrinth2.levelpack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import se.cyreno.labyrinth2.AppSettings;

final class LevelsDBHelper extends SQLiteOpenHelper {
									
	final LevelsDB db;

	public LevelsDBHelper(LevelsDB db, Context context) {
		// Version 1; since onUpgrade is empty, raising this number would leave existing tables
		// unchanged.
		super(context, "levels.db", null, 1);
		this.db = db;
		
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// A failing statement is only logged, so the statements after it are skipped while
		// creation still returns normally.
		try {
			// _id has no key constraint, so the table itself does not reject duplicate ids.
			database.execSQL("CREATE TABLE levels (" + 
					"_id TEXT, " + 
					"levelname TEXT, " + 
					"authorid TEXT, " + 
					"authorname TEXT, " +
					"state INTEGER, " + 
					"published INTEGER, " + 
					"revision INTEGER, " +
					"preloaded INTEGER, " +
					"tutorial INTEGER, " + 
					"favourite INTEGER, " + 
					"ownlevel INTEGER, " +
					"lastplaytime INTEGER, " +
					"playcount INTEGER, " +
					"dirtybits INTEGER, " + 
					"nbrlevels INTEGER, " +
					"nbrlevelsfinished INTEGER, " +
					"currentlevel INTEGER, " +
					"currentmultiplayerlevel INTEGER, " + 
					" rating REAL, " +
					"myrating INTEGER, " + 
					"difficulty INTEGER, " + 
					"mydifficulty INTEGER, " + 
					"theme INTEGER, " + 
					"requiredversion INTEGER, " +
					"awardunderpar INTEGER, " + 
					"awardnoholes INTEGER, " + 
					"awardclean INTEGER, " + 
					"istutorial INTEGER "
					+ ")");
	
			database.execSQL("CREATE TABLE imported_zips (" +
					"file TEXT"
					+ ")");
	
			// On a fresh table, AUTOINCREMENT gives the three seeded groups ids 1, 2 and 3 in
			// insert order: Ongoing, New, Finished.
			database.execSQL("CREATE TABLE lvl_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, color INTEGER)");
			database.execSQL("INSERT INTO lvl_groups (name,color) VALUES ('Ongoing',"+AppSettings.COLOR_ONGOING+");");
			database.execSQL("INSERT INTO lvl_groups (name,color) VALUES ('New',"+AppSettings.COLOR_NEW+");");
			database.execSQL("INSERT INTO lvl_groups (name,color) VALUES ('Finished',"+AppSettings.COLOR_FINISHED+");");
			
		} catch (Exception ex) {
			Log.e("LevelsDB", "Tables creation FAILED", ex);
		}
		
		
	}

	@Override
	public final void onOpen (SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase database, int arg1, int arg2) {
	}
}
