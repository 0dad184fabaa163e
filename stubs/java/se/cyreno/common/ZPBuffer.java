package se.cyreno.common;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;

import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's shared library offscreen target: an EGL14 pbuffer with an OpenGL ES 1
 * context (the engine draws with ES 1, as in the app's GLSurfaceView). renderBitmap makes it
 * current on the calling thread, has the callback render, then reads the pixels back into a
 * width x height bitmap. Where no EGL surface can be had the callback still runs and the bitmap
 * comes back blank (under Robolectric, EGL is faked and reading pixels gives zeros).
 * With reuseBitmap true every render refills the same bitmap (the caller must not recycle it);
 * with false each render returns a new one.
 */
public final class ZPBuffer {
	private final int width;
	private final int height;
	private final Callback callback;
	private final boolean reuseBitmap;
	private final ByteBuffer pixels;
	private final byte[] flipped;
	private Bitmap bitmap = null;
	private EGLDisplay display;
	private EGLContext context = null;
	private EGLSurface surface = null;

	public ZPBuffer(int width, int height, Callback callback, boolean reuseBitmap) {
		this.width = width;
		this.height = height;
		this.callback = callback;
		this.reuseBitmap = reuseBitmap;
		pixels = ByteBuffer.allocateDirect(width * height * 4);
		flipped = new byte[width * height * 4];

		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		int[] attributes = { EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES_BIT, EGL14.EGL_RED_SIZE, 8,
				EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
				EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (EGL14.eglInitialize(display, version, 0, version, 1)
				&& EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) && count[0] > 0) {
			context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
					new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL14.EGL_NONE }, 0);
			surface = EGL14.eglCreatePbufferSurface(display, configs[0],
					new int[] { EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE }, 0);
		}
	}

	public Bitmap renderBitmap() {
		boolean current = surface != null && EGL14.eglMakeCurrent(display, surface, surface, context);
		callback.run2();
		if (bitmap == null || !reuseBitmap) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		if (current) {
			pixels.position(0);
			GLES10.glReadPixels(0, 0, width, height, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, pixels);
			// GL rows run bottom-up, bitmap rows top-down.
			int stride = width * 4;
			for (int y = 0; y < height; y++) {
				pixels.position(y * stride);
				pixels.get(flipped, (height - 1 - y) * stride, stride);
			}
			bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(flipped));
		}
		return bitmap;
	}

	public void dispose() {
		if (surface != null) {
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(display, surface);
			EGL14.eglDestroyContext(display, context);
			surface = null;
			context = null;
		}
	}
}
