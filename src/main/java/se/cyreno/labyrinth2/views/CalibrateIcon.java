/*
 * Draws a bitmap inside a fixed 54 dp square that drifts with the device tilt from the
 * accelerometer singleton. The constructor works out a centred offset and clamp limits and starts
 * a redraw loop of about 30 fps. Each onDraw smooths the tilt and then clamps the position.
 */
package se.cyreno.labyrinth2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.managers.Accelerometer;

public class CalibrateIcon extends View 
{	
	private float offsetX, offsetY, density, width, height, minX, minY, maxX, maxY,
		tiltX, tiltY;
	private Bitmap image;
	Runnable redrawRunnable = new CalibrateIconRedrawer(this);
	
	public CalibrateIcon(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		image = BitmapFactory.decodeResource(context.getResources(), DrawableIds.calibrateIcon);
		// Image size in dp. The layout maths below works in dp and multiplies by density to get
		// pixels.
		float imageWidth = image.getWidth() / density;
		float imageHeight = image.getHeight() / density;
		
		this.width = 54 * density;
		this.height = 54 * density;
		// Centring offset. Example: a 40 dp image at density 2 gives ((54 - 40) + 0.5) / 2 * 2 =
		// 14.5 px.
		this.offsetX = (((54 - imageWidth) + 0.5f) / 2) * density;
		this.offsetY = (((54 - imageHeight) + 0.5f) / 2) * density;
		this.minX = -(((imageWidth - 20) / 2) * density);
		this.minY = -(((imageHeight - 20) / 2) * density);
		// These limits keep the image's central 20 dp inside the square. For the same image, minX
		// = -20 px and maxX = 108 - 60 = 48 px.
		this.maxX = width - (((imageWidth - 20) / 2 + 20) * density);
		this.maxY = height - (((imageHeight - 20) / 2 + 20) * density);
		this.tiltX = Accelerometer.getInstance().getTiltX() * width;
		this.tiltY = Accelerometer.getInstance().getTiltY() * height;
		
		postDelayed(redrawRunnable, 1000/30);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);

		// Low-pass filter the tilt, with the X axis inverted
		this.tiltX = (this.tiltX * 0.8f) + (-Accelerometer.getInstance().getTiltX() * width) * 0.2f;
		this.tiltY = (this.tiltY * 0.8f) + (Accelerometer.getInstance().getTiltY() * height) * 0.2f;
		
		float posX = offsetX + tiltX;
		float posY = offsetY + tiltY;

		// Make sure it stays within maxes
		if (posX < minX) posX = minX;
		if (posX > maxX) posX = maxX;
		if (posY < minY) posY = minY;
		if (posY > maxY) posY = maxY;
		
		canvas.drawBitmap(image, posX, posY, null);
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) 
	{
	  setMeasuredDimension((int)width, (int)height);
	}
}
