/*
 * Hosts native game rendering in a GL surface. The view is its own renderer and forwards setup,
 * drawing, resizing and teardown to native methods. Those calls run while holding
 * AppInitializer.renderLock, and AppInitializer.loaded records whether native state exists, which
 * serialises rendering with the lifecycle teardowns. onSurfaceCreated initialises native state and
 * posts SurfaceRenderStarter, which switches on continuous rendering. onPause and surfaceDestroyed
 * tear the state down.
 */
package se.cyreno.labyrinth2.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import se.cyreno.common.TouchTransform;
import se.cyreno.common.ZFont;
import se.cyreno.common.ZTouch;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.managers.Accelerometer;
import se.cyreno.labyrinth2.util.AppInitializer;
import se.cyreno.labyrinth2.util.FileSystemUtil;
import se.cyreno.labyrinth2.util.NativeHeapLogger;

public class SurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer, TouchTransform
{
	private native void init(LevelPack levelPack, int viewState, int useTextureBufferObjects);
	private native void render();
	private native void resize(int width, int height);
	public native void destroy();

	private Accelerometer accelerometer = null;
	private boolean running = false;
	private boolean scaled = false;
	@SuppressWarnings("unused")
	private boolean wasRunning = false;
	/**
	 * Created on the constructing thread. onSurfaceCreated posts SurfaceRenderStarter to it from
	 * the GL thread.
	 */
	private Handler handler = new Handler();
	private int viewState;
	ProgressDialog progressDialog = null;
	/**
	 * SurfaceDismissTask decrements this after each frame. It is set to 1 in onSurfaceCreated, so
	 * the first rendered frame dismisses the dialog.
	 */
	int dismissCountdown;

	private LevelPack levelPack;
	private Context context;
	
	private ZFont font = new ZFont();
	private ZTouch touch = new ZTouch(this);

	public SurfaceView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		setOnTouchListener(touch);
		this.setRenderer(this);
	}

	@Override
	public final float convertX( float x ) 
	{ 
		// When scaling is on, maps a touch x into a 320-wide space; otherwise x passes through
		// unchanged.
		return scaled ? (x / this.getWidth()) * 320 : x; 
	}
	public final void enableScaling() { scaled = true; }
	@Override
	public final float convertY( float y ) 
	{ 
		// Y is flipped so that 0 is the bottom edge. Example: with height 800 and y = 200, the
		// result is 480 - 120 = 360 when scaled, or 600 unscaled.
		return scaled ? 480 - ((y / this.getHeight()) * 480) : this.getHeight() - y; 
	}
	
	public final void startRendering()
	{
		if (accelerometer == null) {
			accelerometer = Accelerometer.getInstance();
		}
		accelerometer.start();
		running = true;
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) 
	{		
		try {
			// loaded is tested again after the lock is acquired, because a teardown may have
			// cleared it while this thread waited.
			if (running && AppInitializer.loaded)
			{
				FileSystemUtil.initDumpBufferForThisThread();
				AppInitializer.renderLock.acquire();
	
				if (AppInitializer.loaded)
				{
					touch.dispatchEvents();
					render();
				}
				AppInitializer.renderLock.release();
	
				// Callback
				post( new SurfaceDismissTask( this ) );
			}
			else
			{
				// A short sleep keeps the GL thread from spinning while there is nothing to
				// render.
				Thread.sleep(5);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() 
	{
		// Continuous rendering is stopped before the lock is taken. Native state is destroyed only
		// if loaded, and super.onPause runs last.
		accelerometer.stop();
		running = false;
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		try {
			AppInitializer.renderLock.acquire();

			if (AppInitializer.loaded) 
			{
				destroy();
				NativeHeapLogger.logNativeHeap("post destroy in onPause");
				AppInitializer.loaded = false;
			}			
			AppInitializer.renderLock.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		this.startRendering();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		try {
			AppInitializer.renderLock.acquire();
			resize(width, height);
			AppInitializer.renderLock.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		System.out.println(gl.glGetString(GL10.GL_VERSION));
		System.out.println(gl.glGetString(GL10.GL_EXTENSIONS));

		if (levelPack != null) levelPack.loadProgress();

		try 
		{
			AppInitializer.renderLock.acquire();
			Thread.yield();
			
			// A new surface brings a new GL context, so native state from the previous one is
			// destroyed before init.
			if (AppInitializer.loaded) destroy();
			Thread.yield();	
			// GL_FALSE is passed on SDK 11 and later, and GL_TRUE below that.
			int useTextureBufferObjects = Build.VERSION.SDK_INT >= 11? GL10.GL_FALSE:GL10.GL_TRUE;
			init( levelPack, viewState, useTextureBufferObjects );
			dismissCountdown = 1;
			AppInitializer.loaded = true;
			
            // Rendering is switched on only after loaded is true, so onDrawFrame finds native
            // state ready.
            handler.post(new SurfaceRenderStarter(this));
			AppInitializer.renderLock.release();
		} catch (InterruptedException e) {
			destroy();
			e.printStackTrace();
		}
	}
	
	public void setLevelPack(LevelPack levelPack)
	{
		// Also overwrites viewState with 2. A later setViewState call replaces that value.
		this.viewState = 2;
		this.levelPack = levelPack;
	}
	
	public void setProgressDialog(ProgressDialog dialog)
	{
		this.progressDialog = dialog;
	}

	public void setViewState( int viewState )
	{
		this.viewState = viewState;
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		try {
			// The same teardown as onPause, done before the superclass handles the destroyed
			// surface.
			AppInitializer.renderLock.acquire();

			if (AppInitializer.loaded) 
			{
				destroy();
				NativeHeapLogger.logNativeHeap("post destroy in surfaceDestroyed");
				AppInitializer.loaded = false;
			}
			AppInitializer.renderLock.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		super.surfaceDestroyed( holder );
	}
}
