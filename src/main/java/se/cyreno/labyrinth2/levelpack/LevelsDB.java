/*
 * Singleton store, built on LevelsDBHelper, for level-pack metadata and player progress in SQLite;
 * initialize must run before getInstance. Whole packs are written through two precompiled
 * statements, and the choice between them depends on whether the id already has a row. Single
 * fields are read by per-column queries and written in short transactions. Current level and
 * finished count can live in SharedPreferences instead, and best times, designer times and the
 * official pack counters are kept in ZRegistry. The query methods return open cursors filtered by
 * progress, ownership and publication, and callers must close them.
 */
package se.cyreno.labyrinth2.levelpack;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.util.Log;

import se.cyreno.common.ZRegistry;

/**
 * Handles the SQLite database for the levels/levelpacks
 *
 */
public class LevelsDB
{
	/**
	 * Static and replaced by every later initialize call, so it holds the most recent context,
	 * while dbHelper keeps the one passed when the instance was built.
	 */
	static Context context = null;
	LevelsDBHelper dbHelper;
	
	// Instance creation management
	private static LevelsDB instance = null;
	
	// Prepared statements
	private SQLiteStatement insertStatement;
	private SQLiteStatement updateStatement;
	
	// Stores progress in shared preferences instead of the database when set
	SharedPreferences prefs;
	/**
	 * When true, the progress getters and setters use the keys currentlevel and nbrLevelsFinished,
	 * and ignore the level id, so all packs share one value.
	 */
	boolean useSharedPrefs = false;

	private LevelsDB(Context ctx)
	{
		LevelsDB.context = ctx;
		dbHelper = new LevelsDBHelper(this, context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The insert binds 14 parameters. nbrlevelsfinished and currentlevel are fixed at 0, so a
		// newly stored pack always starts unplayed. Both statements are compiled once and reused,
		// which is why saveLevelPack binds every parameter before each run.
		insertStatement = db.compileStatement("INSERT INTO levels (_id, levelname, authorid, " +
				                                                  "authorname, difficulty, nbrlevels, " +
				                                                  "istutorial, preloaded, " +
				                                                  "nbrlevelsfinished,currentlevel,rating, " +
				                                                  "published,ownlevel,revision,theme," +
				                                                  "requiredversion) VALUES " +
				                                                  "(?,?,?,?,?,?,?,?,0,0,?,?,?,?,?,?)");

		// The update binds 15 parameters, the last one being the id in the WHERE clause. Unlike
		// the insert, it overwrites both progress columns, and it leaves preloaded as first
		// stored.
		updateStatement = db.compileStatement("UPDATE levels SET levelname=?,authorid=?," +
				                                               "authorname=?,difficulty=?," +
				                                               "nbrlevels=?,istutorial=?," +
				                                               "nbrlevelsfinished=?," +
				                                               "currentlevel=?,rating=?," +
				                                               "published=?,ownlevel=?,revision=?," +
				                                               "theme=?,requiredversion=?" +
				                                               " WHERE _id==?");
		
		// The native init runs last, after the helper and both statements exist; finalize calls
		// its counterpart, release.
		init();
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		release();
		super.finalize();
	}
	
	/**
	 * Best time for level n of the pack, read from ZRegistry under TIME_<id>_<n>; 0 when nothing
	 * is stored.
	 */
	public static int getTime(String id, int n)
	{
		return ZRegistry.getInstance().getIntValue("TIME_"+id+"_"+n,0);
	}
	
	/**
	 * Designer time under DTIME_<id>_<n>, which saveLevelPack writes from the pack's designer
	 * times; 0 when nothing is stored.
	 */
	public static int getDTime(String id, int n)
	{
		return ZRegistry.getInstance().getIntValue("DTIME_"+id+"_"+n,0);
	}
	
	
 	public final void setListener(LevelPackListener listener)
 	{
 		this.listener = listener;
 	}
	
	/**
	 * Throws IllegalArgumentException until initialize has run at least once.
	 */
	public static LevelsDB getInstance()
	{
		// Must have supplied context through initialize(Context)
		if (instance == null)
			throw new IllegalArgumentException("Must set context first");
		
		// Context supplied, we should be fine
		return instance;
	}
	
	/**
	 * Only the first call opens the database and compiles the statements; later calls only replace
	 * the static context.
	 */
	public static void initialize(Context ctx)
	{
		// Create a new instance
		if (instance == null)
		{
			instance = new LevelsDB(ctx);
		}
		else
		{	// Update context if the instance exists
			LevelsDB.context = ctx;
		}
	}

	
	/**
	 * Retrieves an Integer from the levels table
	 * 
	 * @param id level id
	 * @param value db value id
	 * @return result, or 0 if value failed to be read
	 */
	public final synchronized int getLevelsInt(String id, String value)
	{
		// The column name is pasted into the SQL text, so callers pass a literal column of levels,
		// as every caller here does. Returns 0 both when no row matches and when the query fails,
		// so 0 can also mean the pack is missing.
		Cursor cursor = null;
		int result = 0;
		try
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("SELECT " + value + " FROM levels WHERE _id==?", new String[] { String.valueOf(id) });
			
			if(cursor.moveToFirst())
			{
				result = cursor.getInt(0);
			}
			else
			{	// No results
				Log.e("LevelsDB","Failed to read value, no results");
			}
		}
		catch (Exception e)
		{
			Log.e("LevelsDB", "getLevelsInt FAILED - ", e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public int getCurrentLevel(String id)
	{
		// In shared-preferences mode the id is not used, so every pack reports the same current
		// level.
		if (useSharedPrefs)
		{
			return prefs.getInt("currentlevel", 0);
		}
		else
		{
			return getLevelsInt(id, "currentlevel");
		}
	}
	
	public int getNbrLevelsFinished(String id)
	{
		if (useSharedPrefs)
		{
			return prefs.getInt("nbrLevelsFinished", 0);
		}
		else
		{
			return getLevelsInt(id, "nbrlevelsfinished");
		}
	}

	public final int getDifficulty(String id)
	{
		return getLevelsInt(id,"difficulty");
	}
	
	public final int getNbrLevels(String id)
	{
		return getLevelsInt(id,"nbrlevels");
	}
	
	/**
	 * Returns null when no row matches or the query throws; the error is logged and not rethrown.
	 */
	public final String getLevelName(String id)
	{
		Cursor cursor = null;
		String result = null;
		try
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("SELECT levelname FROM levels WHERE _id==?", new String[] { String.valueOf(id) });
			
			if(cursor.moveToFirst())
			{
				result = cursor.getString(0);
			}
		}
		catch (Exception e)
		{
			Log.e("LevelsDB", "getNbrLevels FAILED - ", e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
	
	
	/**
	 * Returns true if a record for the given id exists
	 */
	public final boolean levelExists(String id)
	{
		// Any row with the id counts, whatever its contents.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM levels WHERE _id==?", new String[] { String.valueOf(id) });
		boolean result = cursor.getCount() != 0;
		cursor.close();
		return result;
	}
	
	/**
	 * Returns a LevelPack from the database, or null if there is none.
	 */
	public final LevelPack getLevelPack(String id)
	{
		// Columns are read by position, so these indices follow the column order of the levels
		// table as LevelsDBHelper creates it; adding or reordering columns there means changing
		// these reads too. Unlike the getters above, a failing query propagates to the caller.
		// Returns null when no row matches.
		Cursor cursor = null;
		LevelPack result = null;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		cursor = db.rawQuery("SELECT * FROM levels WHERE _id==?", new String[] { String.valueOf(id) });
		
		if(cursor.moveToFirst())
		{
			result = new LevelPack(null, cursor.getString(0),   /* levelid*/
										 cursor.getString(1),   /* levelname */
										 cursor.getString(2),   /* authorid */
										 cursor.getString(3),   /* authorname */
										 cursor.getInt(20),     /* version */
										 cursor.getInt(14),     /* difficulty */
										 null,                  /* designer times */
										 (cursor.getInt(7) == 1)/*preloaded*/
							 );
			
			// Save theme
			result.setTheme(cursor.getInt(22));
			
			// Save rebuild revision, if set
			result.setRevision(cursor.getInt(6)); /*rebuildrevision*/
			
			// Set saved user stats
			result.setCurrentLevel(cursor.getInt(16));	/* currentlevel */
			result.setNumFinished(cursor.getInt(15));   /* levelsfinished */
			
			result.setMyRating(cursor.getInt(19));  /* myrating */
			result.setMyDifficulty(cursor.getInt(21));  /* mydifficulty */
			
			// Mark as published
			if (cursor.getInt(5) == 1)
				result.markPublished();
			
			// Is my own level
			result.setOwnLevel(cursor.getInt(10) == 1);	/* own_level */
		}
		cursor.close();
		return result;
	}

	/**
	 * Save the entire level pack in database except
	 * playcount and preloaded (only for new only)
	 */
	public final void saveLevelPack(LevelPack lp)
	{
		// Inserts or updates, depending on whether a row with this id exists. Null author id and
		// name become empty strings, because SQLiteStatement.bindString rejects null. Playcount is
		// never written here.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id FROM levels WHERE _id==?", new String[] { String.valueOf(lp.getLevelId()) });
		
		// null safety
		String authorId = "";
		if (lp.getAuthorId() != null)
			authorId = lp.getAuthorId();
		
		String authorName = "";
		if (lp.getAuthorName() != null)
			authorName = lp.getAuthorName();
		
		if(cursor.getCount() == 0)
		{    
			insertStatement.bindString(1, lp.getLevelId());				/* levelid */
			insertStatement.bindString(2, lp.getLevelName());  			/* levelname */
			insertStatement.bindString(3, authorId);   					/* authorid */ 
			insertStatement.bindString(4, authorName); 					/* authorname */
			insertStatement.bindLong(5, lp.getDifficulty());  			/* difficulty */
			insertStatement.bindLong(6, lp.getNbrLevels());	   			/* nbrlevels */
			insertStatement.bindLong(7, lp.isTutorial() ? 1 : 0);   	/* istutorial */
			insertStatement.bindLong(8, lp.isPreloaded() ? 1 : 0);  	/* preloaded */ 
			insertStatement.bindDouble(9, lp.getRating());				/* rating */
			insertStatement.bindLong(10, lp.isAvailable() ? 1 : 0); 	/* published */
			insertStatement.bindLong(11, lp.isOwnLevel() ? 1 : 0);	 	/* own_level */
			insertStatement.bindLong(12, lp.getRevision());             /* rebuildrevision */
			insertStatement.bindLong(13, lp.getTheme());                /* theme */
			insertStatement.bindLong(14, lp.getRequiredVersion());		/* required version */
			insertStatement.executeInsert();

			// Increase the official level count in preferences
			if (lp.isPreloaded())
			{
				int preloadedLevels = ZRegistry.getInstance().getIntValue("official-levels-count",0);
				ZRegistry.getInstance().setIntValue("official-levels-count", preloadedLevels+1);
			}
			
			if (lp.isTutorial())
			{
				int tutorialLevels = ZRegistry.getInstance().getIntValue("official-tutorial-count",0);
				ZRegistry.getInstance().setIntValue("official-tutorial-count", tutorialLevels+1);
			}
		}
		else
		{
			updateStatement.bindString(1, lp.getLevelName());				/* levelname */
			updateStatement.bindString(2, authorId);						/* authorid  */ 
			updateStatement.bindString(3, authorName); 						/* authorname */
			updateStatement.bindLong(4, lp.getDifficulty());  				/* difficulty */
			updateStatement.bindLong(5, lp.getNbrLevels());	   				/* nbrlevels */
			updateStatement.bindLong(6, lp.isTutorial() ? 1 : 0);     		/* istutorial */
			updateStatement.bindLong(7, lp.getNumFinished());   			/* levelsfinished */
			updateStatement.bindLong(8, lp.getCurrentLevel());      		/* currentlevel */
			updateStatement.bindDouble(9, lp.getRating());					/* rating */
			updateStatement.bindLong(10, lp.isAvailable() ? 1 : 0); 		/* published */
			updateStatement.bindLong(11, lp.isOwnLevel() ? 1 : 0);	 		/* own_level */
			updateStatement.bindLong(12, lp.getRevision());             	/* rebuildrevision */ 
			updateStatement.bindLong(13, lp.getTheme());                	/* theme */
			updateStatement.bindLong(14, lp.getRequiredVersion());			/* required version */
			updateStatement.bindString(15, lp.getLevelId());			/* levelid (where) */
			
			updateStatement.execute();
		}
		cursor.close();
		
		// Designer times are written on insert and update alike, one ZRegistry key per index. For
		// id X with times {"120","95"}, this sets DTIME_X_0 to 120 and DTIME_X_1 to 95. A
		// non-numeric entry throws NumberFormatException after the row has been saved.
		String[] times = lp.getDesignerTimes();
		if (times != null)
		{
			int tcount = 0;
			for (String t : times)
			{
				ZRegistry.getInstance().setIntValue("DTIME_"+lp.getLevelId()+"_"+tcount, Integer.parseInt(t));
				tcount++;
			}
		}
		
	}

	/**
	 * Changes only myrating, in its own transaction. An unknown id updates no row and raises no
	 * error.
	 */
	public synchronized void setMyrating(String levelId, int rating)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			db.beginTransaction();
			
			ContentValues data=new ContentValues();
			data.put("myrating",rating);
			db.update("levels", data, "_id==?", new String[] { String.valueOf(levelId) });

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}		
	}
	/**
	 * Same pattern as setMyrating, for the mydifficulty column.
	 */
	public synchronized void setMydifficulty(String levelId, int difficulty)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			db.beginTransaction();
			
			ContentValues data=new ContentValues();
			data.put("mydifficulty",difficulty);
			db.update("levels", data, "_id==?", new String[] { String.valueOf(levelId) });

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}		
	}
	
	/**
	 * Stores to either preferences or the database, matching the switch in getNbrLevelsFinished,
	 * so reads and writes agree on where the count lives.
	 */
	public synchronized void setNbrLevelsFinished(String levelId, int nbr)
	{
		if (useSharedPrefs)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("nbrLevelsFinished", nbr);
			editor.commit();
		}
		else
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				db.beginTransaction();
				db.execSQL("UPDATE levels SET nbrlevelsfinished=" + nbr + " WHERE _id==?", new Object[] { String.valueOf(levelId) });
				
				ContentValues data=new ContentValues();
				data.put("nbrlevelsfinished",nbr);
				db.update("levels", data, "_id==?", new String[] { String.valueOf(levelId) });

				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}

	/**
	 * Updates the ongoing playthrough level.
	 */
	public synchronized void setCurrentLevel(String levelId, int level)
	{
		// In shared-preferences mode the level id is ignored and one global value is overwritten.
		if (useSharedPrefs)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("currentlevel", level);
			editor.commit();
		}
		else
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				db.beginTransaction();
				
				ContentValues data=new ContentValues();
				data.put("currentlevel",level);
				db.update("levels", data, "_id==?", new String[] { String.valueOf(levelId) });
				
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}

	/**
	 * Zeroes only the playcount column of the pack; progress and ratings are kept.
	 */
	public final synchronized void resetPlayCount(String levelId)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			db.beginTransaction();
			
			ContentValues data=new ContentValues();
			data.put("playcount",0);			
			db.update("levels", data, "_id==?", new String[] { String.valueOf(levelId) });
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Starts scanning for zip files on a background thread.
	 */
	public final void startZipScan()
	{
		// Runs ZipScanTask on a new thread and returns at once; the caller is not told when the
		// scan ends.
		new Thread(new ZipScanTask(this)).start();
	}

	/**
	 * Returns true if the given zip file is registered as imported.
	 */
	static boolean isZipImported(LevelsDB levelsDb, String file)
	{
		// A file counts as imported when any imported_zips row has this exact name.
		Cursor cursor = levelsDb.dbHelper.getReadableDatabase().rawQuery("SELECT * FROM imported_zips WHERE file==?", new String[] { String.valueOf(file) });
		boolean result = cursor.getCount() != 0;
		cursor.close();
		return result;
	}

	/**
	 * Registers the given zip file as imported.
	 */
	static void markZipImported(LevelsDB levelsDb, String file)
	{
		// Inserts without checking whether the name is already present; isZipImported does that
		// lookup.
		SQLiteDatabase db = levelsDb.dbHelper.getWritableDatabase();
		try
		{
			db.beginTransaction();
			
			ContentValues data=new ContentValues();
			data.put("file",file);
			db.insert("imported_zips", null, data);
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}


LevelPackListener listener = null;
/**
 * new Handler() binds to the Looper of the thread that builds LevelsDB, so runnables posted to it,
 * such as pendingRunnable, run on that thread.
 */
Handler handler = new Handler();
Runnable pendingRunnable = new CallbackNotifier(this);


    /** native methods */
	private native void init();	
	private native void release();


	/**
	 * Returns a cursor for levels that the player has
	 * finished (owned levels exempt).
	 */
	public final Cursor queryFinishedLevels(boolean preloaded)
	{
		// A pack counts as finished when nbrlevelsfinished equals nbrlevels. Own levels are
		// excluded, and the preloaded flag selects bundled or other packs. Tutorials sort first,
		// then packs sort by name.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String query =     "SELECT _id,levelname,difficulty,authorname,nbrlevels,nbrlevelsfinished,currentlevel,istutorial "+
						   "FROM levels "+
				  		   "WHERE nbrlevelsfinished == nbrlevels "+
						   "AND ownlevel == 0 "+ /* do no list own levels */
						   "AND preloaded == " + (preloaded ? "1" : "0") + " " +
						   "ORDER BY istutorial DESC,levelname ASC";
		
		return db.rawQuery(query, null);
	}
	

	/**
	 * Returns a cursor for levels that the player has
	 * not been started playing yet (owned levels exempt).
	 */
	public final Cursor queryNewLevels(boolean preloaded)
	{
		// A pack counts as new when no level is finished, even if its currentlevel has moved.
		// Filtering and ordering match queryFinishedLevels.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String query =     "SELECT _id,levelname,difficulty,authorname,istutorial "+
						   "FROM levels "+
						   "WHERE nbrlevelsfinished == 0 "+
						   "AND ownlevel == 0 "+ /* do no list own levels */
						   "AND preloaded == " + (preloaded ? "1" : "0") + " " +
						   "ORDER BY istutorial DESC,levelname ASC";
		return db.rawQuery(query, null);
	}

	/**
	 * Returns a cursor for levels that the player has
	 * started but still has more levels to complete. 
	 * (own levels exempt)
	 */
	public final Cursor queryInProgressLevels(boolean preloaded)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Covers packs whose finished count is above 0 and below the total, the range between the
		// new and finished lists.
		String query =     "SELECT _id,levelname,difficulty,authorname,nbrlevels,nbrlevelsfinished,currentlevel,istutorial "+
						   "FROM levels "+
						   "WHERE nbrlevelsfinished != 0 "+
						   "AND nbrlevelsfinished < nbrlevels "+
						   "AND ownlevel == 0 "+ 				/* do not list own levels */
						   "AND preloaded == " + (preloaded ? "1" : "0") + " " +
						   "ORDER BY istutorial DESC,levelname ASC";
		return db.rawQuery(query, null);
	}
	
	
	/**
	 * Queries all published own levels. Reads
	 * levelid, name and difficulty.
	 */
	public final Cursor queryPublishedOwnLevels()
	{
		// Returns only the id, name and difficulty columns of own levels with published set to 1,
		// sorted by name.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String query =     "SELECT _id,levelname,difficulty "+
						   "FROM levels "+
						   "WHERE ownlevel == 1 "+
						   "AND published == 1 " +
						   "ORDER BY levelname ASC";
		return db.rawQuery(query, null);
	}

	/**
	 * Queries all owned levels not yet published online.
	 */
	public final Cursor queryUnpublishedOwnLevels()
	{
		// The counterpart of queryPublishedOwnLevels, with published equal to 0.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String query =     "SELECT _id,levelname,difficulty "+
						   "FROM levels "+
						   "WHERE ownlevel == 1 "+
						   "AND published == 0 " +
						   "ORDER BY levelname ASC";
		return db.rawQuery(query, null);
	}	

	
	/**
	 * Returns every column of lvl_groups, unfiltered and unsorted.
	 */
	public final Cursor queryLevelGroups()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String query =     "SELECT * FROM lvl_groups";
		return db.rawQuery(query, null);
	}

	/**
	 * Queries every level pack with its three awards
	 * (under par, no holes, clean; non-zero when earned).
	 */
	public final Cursor queryAwards()
	{
		// Own levels are included here. Bundled packs come first, then tutorials, then packs by
		// name.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String query =     "SELECT _id,levelname,awardunderpar,awardnoholes,awardclean "+
						   "FROM levels "+
						   "ORDER BY preloaded DESC,istutorial DESC,levelname ASC";
		return db.rawQuery(query, null);
	}

}
