/*
 * Fills the manager's thumbnail slots in one background pass, starting at a chosen slot and
 * spreading outward. run holds the shared render lock for the whole pass, mutes sounds and
 * prepares the thumbnails. It then renders slot after slot through a buffer that gets this object
 * as its callback; run2, the callback method, asks the manager to render the slot at index. After
 * each bitmap is stored, the manager's stop runnable is posted to its handler. When the pass is
 * cancelled or no empty slot is left, sounds return, the buffer is disposed, the manager is
 * released and the lock is freed.
 */
package se.cyreno.labyrinth2.managers;

import android.os.Build;

import se.cyreno.common.Callback;
import se.cyreno.common.ZPBuffer;
import se.cyreno.labyrinth2.util.AppInitializer;

final class ThumbnailPreloader implements Runnable, Callback {
	final ThumbnailManager thumbnailManager;
	private int pendingRenders = 0;
	private int index = 0;
	private int startIndex = 0;
	private boolean cancelled = false;
	
	public ThumbnailPreloader(ThumbnailManager thumbnailManager, int index) {
		this.thumbnailManager = thumbnailManager;
		if(Build.VERSION.SDK_INT < 11) {
			// On API levels below 11 the first run2 call renders twice; the counter then stays at
			// zero, so later calls render once.
			pendingRenders = 1;
		}
		this.index = index;
		this.startIndex = index;
	}

	@Override
	public void run2() {
		thumbnailManager.renderThumbnail(index);
		while(pendingRenders > 0) {
			thumbnailManager.renderThumbnail(index);
			pendingRenders--;
		}
	}
	
	public synchronized void cancel() {
		cancelled = true;
	}
	
	public synchronized boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		AppInitializer.renderLock.acquireUninterruptibly();
		
		thumbnailManager.setupThumbnails(thumbnailManager.levelPack, thumbnailManager.thumbWidth, thumbnailManager.thumbHeight);
   	 	ZPBuffer zpBuffer = new ZPBuffer(thumbnailManager.thumbWidth, thumbnailManager.thumbHeight, this, false);
   	 	
   	 	// startIndex never changes, so every search below starts from it and the filled slots stay
   	 	// one unbroken run around it.
   	 	ThumbnailSlot thumbnail = thumbnailManager.thumbnails.get(startIndex);
   	 	SoundManager.getInstance().disableSounds();
   	 	while(!isCancelled() && thumbnail != null) {
   	 		thumbnail.setBitmap(zpBuffer.renderBitmap(), true);
   	 		thumbnailManager.handler.post(thumbnailManager.stopRunnable);
   	 		
   	 		//Find how many to left and right
   	 		
   	 		int right = startIndex+1;
   	 		while(right < thumbnailManager.thumbnails.size() && thumbnailManager.thumbnails.get(right).bitmap != null) {
   	 			right++; //while not at the end and not at an empty slot.
   	 		}
   	 		int forwardCount = right - startIndex; //Amount of steps to next empty slot
   	 		int left = startIndex-1;
   	 		while(left >= 0 && thumbnailManager.thumbnails.get(left).bitmap != null) {
   	 			left--;
   	 		}
   	 		int backwardCount = startIndex - left;
   	 		
   	 		// The nearer empty side wins and a tie goes right. Example: startIndex 5 with slots 3
   	 		// to 7 filled gives right 8 and forwardCount 3, left 2 and backwardCount 3, so slot 8
   	 		// is next. Once the right side reaches the end, only left is taken; with both sides
   	 		// used up the loop stops.
   	 		if(right < thumbnailManager.thumbnails.size() && (forwardCount <= backwardCount || left < 0)) {
   	 			// index is updated before the next renderBitmap call because run2 reads it.
   	 			index = right;
   	 			thumbnail = thumbnailManager.thumbnails.get(index);
   	 		} else if (left >= 0){
   	 			index = left;
   	 			thumbnail = thumbnailManager.thumbnails.get(index);
   	 		} else {
   	 			thumbnail = null;
   	 		}
   	 	}
   	 	SoundManager.getInstance().enableSounds();
   	 	
   	 	zpBuffer.dispose();
   	 	thumbnailManager.release();
   	 	AppInitializer.renderLock.release();
	}
	
}
