/*
 * Draws a row of level dots: filledDots filled bitmaps first, then empty ones up to totalDots. The
 * optional selection marker and the current marker are drawn over them. Callers set the counts
 * with setValues and move the markers with setSelected, and onMeasure sizes the view from the cell
 * size times the dot count.
 */
package se.cyreno.labyrinth2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import se.cyreno.common.DisplayScale;
import se.cyreno.labyrinth2.DrawableIds;

public class LevelDotsView extends View 
{
	/**
	 * A selectedIndex of -1 means no selection marker is drawn.
	 */
	private int totalDots, filledDots, currentIndex, selectedIndex;
	private float padding;
	private int dotWidth, dotHeight;
	private Bitmap emptyDot, currentDot, filledDot, selectionDot;
	private DisplayScale dimens;
	
	public LevelDotsView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		totalDots = 0;
		filledDots = 0;
		currentIndex = 0;
		selectedIndex = -1;
		padding = 2;
		
		emptyDot = BitmapFactory.decodeResource(context.getResources(), DrawableIds.levelDotEmpty);
		currentDot = BitmapFactory.decodeResource(context.getResources(), DrawableIds.levelDotCurrent);
		filledDot = BitmapFactory.decodeResource(context.getResources(), DrawableIds.levelDotFilled);
		selectionDot = BitmapFactory.decodeResource(context.getResources(), DrawableIds.levelDotSelected);
		dimens = new DisplayScale(context);
		
		if (emptyDot != null) 
		{
			// Cell size is the bitmap size plus padding, and the height gets padding on both top
			// and bottom. Both stay 0 if the empty-dot bitmap fails to decode.
			dotWidth = (int)(emptyDot.getWidth() + padding);
			dotHeight = (int)(emptyDot.getHeight() + padding * 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// Half the padding is the left margin, and each dot then advances one cell. Example: total
		// 5 and filled 2 draws 2 filled dots, then 3 empty ones.
		int tempPadding = (int)(padding / 2);
		int xCoord = tempPadding;
		
		for (int i = 0; i < filledDots; i++)
		{
			canvas.drawBitmap(filledDot, xCoord, padding, null);
			xCoord += dotWidth;
		}
		
		for (int i = 0; i < (totalDots - filledDots); i++)
		{
			canvas.drawBitmap(emptyDot, xCoord, padding, null);
			xCoord += dotWidth;
		}

		// Markers are placed by index rather than by the loop position, so they land on the cell
		// of that index.
		if (selectionDot != null && selectedIndex != -1) canvas.drawBitmap(selectionDot, tempPadding + dotWidth * selectedIndex, padding, null);
		if (currentDot != null) canvas.drawBitmap(currentDot, tempPadding + dotWidth * currentIndex, padding, null);
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) 
	{
	  setMeasuredDimension(dotWidth * totalDots, dotHeight);
	}
	
	public void setPadding(int padding)
	{
		this.padding = dimens.toPx(padding);
		this.dotWidth = (int)(emptyDot.getWidth() + this.padding);
		this.dotHeight = (int)(emptyDot.getHeight() + this.padding);
	}
	
	public void setSelected(int index)
	{
		this.selectedIndex = index;
		// The current marker follows the selection only up to the first unfilled dot, at index ==
		// filledDots.
		if (index <= filledDots) this.currentIndex = index;
		this.invalidate();
	}
	
	public void setValues(int total, int filled, int current)
	{
		// filled is capped at total. This method neither invalidates nor remeasures the view.
		if (filled > total) filled = total;
		
		totalDots =  total;
		filledDots = filled;
		currentIndex = current;
	}
}
