/*
 * Holds process-wide rendering state and runs startup from a Context. In order, it loads the
 * native library, then sets up file paths, the registry, the level database, sounds and the
 * accelerometer.
 */
package se.cyreno.labyrinth2.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.Semaphore;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.levelpack.LevelsDB;
import se.cyreno.labyrinth2.managers.Accelerometer;
import se.cyreno.labyrinth2.managers.SoundManager;

public final class AppInitializer {
	
	/**
	 * Only allow a single render to take place at a time.
	 */
	public static Semaphore renderLock = new Semaphore(1);
	
	public static boolean loaded = false;
	
	/**
	 * Created when the class is first loaded, as a 1024 by 1024 alpha-only bitmap.
	 */
	public static Bitmap blankBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ALPHA_8);
	
	public static void initialize(Context context) {
	    // Loaded first because FileSystemUtil.initialize calls a native method.
	    System.loadLibrary("labyrinthii");

		FileSystemUtil.initialize(context);
		
		ZRegistry.initialize(context);
		LevelsDB.initialize(context);
		
		SoundManager.getInstance().setContext(context);
		SoundManager.getInstance().loadSounds();
		
		Accelerometer.initialize(context);
	}

}
