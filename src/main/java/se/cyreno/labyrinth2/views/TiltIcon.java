/*
 * Draws a wireframe box: an inner square joined by four lines to a fixed outer square. While
 * animating is set, the inner square shifts with smoothed accelerometer tilt. startAnimating
 * starts a redraw loop of about 30 fps through TiltIconRedrawer, and stopAnimating lets it end.
 * When not animating, the inner square is drawn at its centred origin.
 */
package se.cyreno.labyrinth2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import se.cyreno.labyrinth2.managers.Accelerometer;

public class TiltIcon extends View 
{	
	boolean animating;
	private float originX, originY, moveScale, minX, minY, maxX, maxY, density, smoothTiltX,
		smoothTiltY, width, height, strokeWidth, armLength;
	private Paint paint;
	
	Runnable redrawRunnable = new TiltIconRedrawer(this);
	
	public TiltIcon(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	
		density = context.getResources().getDisplayMetrics().density;
		armLength = 25 * density;
		width = 54 * density;
		height = 54 * density;
		strokeWidth = 2 * density;
		// Example at density 1: stroke 2, minX = 8, maxX = 8 + 40 + 1 = 49, originX = (54 - 25) /
		// 2 + 1 = 15.5 and moveScale 27.
		minX = 7 * density + strokeWidth / 2;
		minY = 7 * density + strokeWidth / 2;
		maxX = minX + 40 * density + strokeWidth / 2;
		maxY = minY + 40 * density + strokeWidth / 2;
		originX = (width - armLength) / 2 + strokeWidth / 2;
		originY = (height - armLength) / 2 + strokeWidth / 2;
		moveScale = width * 0.5f;
		smoothTiltX = Accelerometer.getInstance().getTiltX();
		smoothTiltY = Accelerometer.getInstance().getTiltY();
		
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
	}
	
	public final void startAnimating()
	{
		animating = true;
		postDelayed(redrawRunnable, 1000/30);
	}
	
	public final void stopAnimating()
	{
		animating = false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float x = originX;
		float y = originY;
		
		if ( this.animating )
		{
			// Each frame keeps 70% of the old tilt and adds 30% of the new reading.
			this.smoothTiltX = this.smoothTiltX * 0.7f + Accelerometer.getInstance().getTiltX() * 0.3f;
			this.smoothTiltY = this.smoothTiltY * 0.7f + Accelerometer.getInstance().getTiltY() * 0.3f;
			x -= this.smoothTiltX * this.moveScale;
			y += this.smoothTiltY * this.moveScale;

			// These clamps keep the inner square inside the outer one. With tilt 0.5 at density 1,
			// x = 15.5 - 13.5 = 2 is raised to 8, and x is capped at 49 - 25 = 24.
			if ( x < minX ) x = minX;
			if ( x + armLength > maxX ) x = maxX - armLength;
			if ( y < minY ) y = minY;
			if ( y + armLength > maxY ) y = maxY - armLength;
		}

		paint.setColor(Color.LTGRAY);
		canvas.drawLine(x, y, minX, minY, paint);
		canvas.drawLine(x + armLength, y, maxX, minY, paint);
		canvas.drawLine(x, y + armLength, minX, maxY, paint);
		canvas.drawLine(x + armLength, y + armLength, maxX, maxY, paint);
		canvas.drawRect(x, y, x + armLength, y + armLength, paint);

		paint.setColor(Color.WHITE);
		canvas.drawRect(minX, minY, maxX, maxY, paint);
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) 
	{
	  setMeasuredDimension((int)width, (int)height);
	}
}
