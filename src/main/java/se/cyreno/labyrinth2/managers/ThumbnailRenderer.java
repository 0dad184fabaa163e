/*
 * Keeps one worker alive that re-renders the manager's first slot each time scheduleRender names
 * an index, sleeping on a semaphore between passes. Each pass holds the shared render lock only
 * while it renders, with sounds muted. It draws through a buffer that gets this object as its
 * callback, and the callback method run2 renders the slot at index. cancel, or an interrupt while
 * waiting, ends the loop, after which the buffer is disposed and the manager released.
 */
package se.cyreno.labyrinth2.managers;

import java.util.concurrent.Semaphore;

import se.cyreno.common.Callback;
import se.cyreno.common.ZPBuffer;
import se.cyreno.labyrinth2.util.AppInitializer;

final class ThumbnailRenderer implements Runnable, Callback {
	final ThumbnailManager thumbnailManager;
	private int renderCount = 0;
	private boolean cancelled = false;
	private boolean busy = false;
	private Semaphore wakeSignal = new Semaphore(0);
	private int index = 0;
	
	public ThumbnailRenderer(ThumbnailManager thumbnailManager, int index) {
		this.thumbnailManager = thumbnailManager;
		this.index = index;
	}
	
	private synchronized void setBusy(boolean value) {
		busy = value;
	}

	@Override
	public void run2() {
		thumbnailManager.renderThumbnail(index);
		while(renderCount > 0) {
			thumbnailManager.renderThumbnail(index);
			renderCount--;
		}
	}
	
	public void scheduleRender(int index) {
		this.index = index;
		thumbnailManager.thumbnails.get(0).setBitmap(null, false);
		// Requests coalesce: a permit is added only when none is pending, so many calls during one
		// render cause just one extra pass, which uses the latest index.
		if(wakeSignal.availablePermits() <= 0) {
			wakeSignal.release();
		}
	}
	
	public synchronized void cancel() {
		cancelled = true;
		// Wakes the worker if it waits for a signal, so that it ends and releases its buffer.
		wakeSignal.release();
	}
	
	public synchronized boolean isCancelled() {
		return cancelled;
	}
	
	public synchronized boolean isBusy() {
		return busy;
	}

	@Override
	public void run() {
		ZPBuffer zpBuffer = new ZPBuffer(thumbnailManager.thumbWidth, thumbnailManager.thumbHeight, this, true);
		ThumbnailSlot thumbnail = thumbnailManager.thumbnails.get(0);
		
		// Makes the first run2 call render twice; later calls render once.
		renderCount = 1;
		
	    //Main LOOP
	    while(!isCancelled()) {
	    	 setBusy(true);
	    	 //Start
	    	 AppInitializer.renderLock.acquireUninterruptibly();

	    	 SoundManager.getInstance().disableSounds();
	    	 
	    	 thumbnailManager.setupThumbnails(thumbnailManager.levelPack, thumbnailManager.thumbWidth, thumbnailManager.thumbHeight);
	    	 //Render
	    	 int prevIndex = index;
	    	 thumbnail.setBitmap(zpBuffer.renderBitmap(), false);
	    	 
	    	 SoundManager.getInstance().enableSounds();
	    	 
	    	 //Done
	    	 AppInitializer.renderLock.release();
	    	 
	    	 // If scheduleRender switched to another index during this render, a new pass is
	    	 // already signalled, so busy stays true and no stop is posted.
	    	 if(index == prevIndex) {
		    	 thumbnailManager.handler.post(thumbnailManager.stopRunnable);
		    	 setBusy(false);
	    	 }
	    	 
	    	 try {
	    		 //Wait for next signal
	    		 wakeSignal.acquire();
	    	 } catch (InterruptedException e) {
	    		 cancel();
	    		 e.printStackTrace();
	    	 }
	     }
	     wakeSignal.drainPermits();
	     
	     zpBuffer.dispose();
	     thumbnailManager.release();
	}

}
