/*
 * Keeps a fixed list of ThumbnailSlot objects for a level pack and starts background threads that
 * fill them through native rendering. loadThumbnails starts a ThumbnailPreloader from a start
 * index. getThumbnail starts a ThumbnailRenderer on first use and afterwards hands it new indices.
 * stopLoading cancels whichever workers exist, and isDone and isRendering report their state.
 * Helper classes read the package-visible fields directly, and stopRunnable notifies the callback
 * that thumbnails changed.
 */
package se.cyreno.labyrinth2.managers;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import se.cyreno.common.DisplayScale;
import se.cyreno.labyrinth2.levelpack.LevelPack;

public class ThumbnailManager {
    ArrayList<ThumbnailSlot> thumbnails;
    private ThumbnailPreloader loader;
    private ThumbnailRenderer renderTask;
    int thumbWidth;
    int thumbHeight;
    private DisplayScale scaler;
    LevelPack levelPack;
    private Context context;
    RenderCallback callback;
    Handler handler;
    Runnable stopRunnable;

    public ThumbnailManager(Context context, LevelPack pack, int numberOfThumbnails, RenderCallback callback) {
        this.loader = null;
        this.renderTask = null;
        this.levelPack = null;
        this.context = null;
        // Handler binds to the looper of the constructing thread, so the manager must be built on
        // a thread that has one.
        this.handler = new Handler();
        this.stopRunnable = new ThumbnailStopTask(this);

        this.context = context;
        this.callback = callback;
        scaler = new DisplayScale(context);
        // The default size is 160 by 240 dp, converted to pixels through DisplayScale.
        thumbWidth = (int) scaler.toPx(160.0F);
        thumbHeight = (int) scaler.toPx(240.0F);

        this.thumbnails = new ArrayList<ThumbnailSlot>(numberOfThumbnails);
        for (int i = 0; i < numberOfThumbnails; ++i) {
            this.thumbnails.add(new ThumbnailSlot(this));
        }

        this.levelPack = pack;
    }

    final native void setupThumbnails(LevelPack levelPack, int width, int height);

    public final ThumbnailSlot getThumbnail(int index) {
        if (renderTask == null) {
            renderTask = new ThumbnailRenderer(this, index);
            new Thread(renderTask).start();
        } else {
            renderTask.scheduleRender(index);
        }
        // The returned slot is always the first one, whatever index is passed.
        return thumbnails.get(0);
    }

    public final void stopLoading() {
        if (loader != null) {
            loader.cancel();
        }
        if (renderTask != null) {
            renderTask.cancel();
        }

    }

    /**
     * Takes dp values, like the 160 by 240 default, and stores pixels.
     */
    public final void setThumbnailSize(int width, int height) {
        thumbWidth = (int) scaler.toPx(width);
        thumbHeight = (int) scaler.toPx(height);
    }

    public final ArrayList<ThumbnailSlot> loadThumbnails(int start) {
        loader = new ThumbnailPreloader(this, start);
        new Thread(loader).start();
        return thumbnails;
    }

    /**
     * Reports the preloader's cancelled state when one exists, otherwise the renderer's, and true
     * when neither was started.
     */
    public final boolean isDone() {
        if (loader != null) {
            return loader.isCancelled();
        } else if (renderTask != null) {
            return renderTask.isCancelled();
        }
        return true;
    }

    public final boolean isRendering() {
        if (renderTask != null) {
            return renderTask.isBusy();
        }
        return false;
    }

    final native void renderThumbnail(int index);

    final native void release();

}
