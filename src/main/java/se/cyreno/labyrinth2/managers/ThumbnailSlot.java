/*
 * Holds one thumbnail bitmap behind synchronized access; setBitmap with isSwap recycles the bitmap
 * it replaces, and without it the old bitmap is just dropped.
 */
package se.cyreno.labyrinth2.managers;

import android.graphics.Bitmap;

public final class ThumbnailSlot {
	final ThumbnailManager thumbnailManager;
	Bitmap bitmap = null;
	
	public ThumbnailSlot(ThumbnailManager thumbnailManager) {
		this.thumbnailManager = thumbnailManager;
	}
	
	public synchronized Bitmap getBitmap() {
		return bitmap;
	}
	
	public synchronized void setBitmap(Bitmap bitmap, boolean isSwap) {
		if(isSwap) { //recycle the replaced bitmap
			if(this.bitmap != null) {
				this.bitmap.recycle(); //Recycle
			}
		}
		this.bitmap = bitmap;
	}
}
