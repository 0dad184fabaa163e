package se.cyreno.labyrinth2.util;

import android.os.Debug;
import android.util.Log;

public final class NativeHeapLogger {

	/**
	 * Output a log entry on the current native heap size, allocated and free memory.
	 * 
	 * @param label text logged after the heap information
	 */
	public static void logNativeHeap(String label) {
		// Sizes are in bytes.
		Log.d("Native Heap", "Size: " + Debug.getNativeHeapSize()
				+ " Allocated: " + Debug.getNativeHeapAllocatedSize()
				+ " Free: " + Debug.getNativeHeapFreeSize()
				+ " - " + label);
	}
}
