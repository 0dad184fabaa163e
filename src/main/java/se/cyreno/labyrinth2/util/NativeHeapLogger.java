package se.cyreno.labyrinth2.util;

import android.os.Debug;
import android.util.Log;

public final class NativeHeapLogger {

	/**
	 * Output a log entry on the current native heap size, allocated and free memory.
	 * 
	 * @param prefix text logged with the heap information
	 */
	public static void logNativeHeap(String prefix) {
		// Sizes are in bytes; the prefix is printed last, despite its name.
		Log.d("Native Heap", "Size: " + Debug.getNativeHeapSize()
				+ " Allocated: " + Debug.getNativeHeapAllocatedSize()
				+ " Free: " + Debug.getNativeHeapFreeSize()
				+ " - " + prefix);
	}
}
