/*
 * Draws three menu buttons, each a background plus an icon placed by its own
 * scale-rotate-translate matrix, and turns touch-downs on the icons into listener callbacks by
 * index. loadIcons must supply the bitmaps and setSize must build the matrices before drawing.
 * recycleIcons frees the bitmaps and leaves the slots null until loadIcons runs again.
 * startAnimation slides the backgrounds in while fading everything in, and MainMenuButtonAnimator
 * updates offsetX and alpha at each step.
 */
package se.cyreno.labyrinth2.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import se.cyreno.common.DisplayScale;
import se.cyreno.labyrinth2.DrawableIds;

public class MainMenuButtonView extends View implements View.OnTouchListener
{
	private MainMenuButtonListener clickListener;
	DecelerateInterpolator interpolator;

	private BitmapDrawable[] normalIcons;
	private BitmapDrawable[] pressedIcons;
	private BitmapDrawable[] backgroundIcons;
	private Matrix[] transforms;
	private Matrix[] inverseTransforms;
	private boolean[] pressedStates;
	private float[] touchPoint;
	private DisplayScale helper;
	private Context context;
	/**
	 * These are package-private so MainMenuButtonAnimator can write offsetX and alpha and read
	 * endOffset and animationDistance.
	 */
	int offsetX, alpha, endOffset, animationDistance;

	private boolean sized;
	float reserveX, reserveY;

	final long animationDuration = 350;
	private final int startDelay = 250;
	boolean animating;
	long animationStartTime;
	private int startOffset;

	Runnable animationRunnable;

	public MainMenuButtonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		animating = false;
		offsetX = 0;
		alpha = 0;
		sized = false;
		animationRunnable = new MainMenuButtonAnimator(this);

		this.context = context;
		setOnTouchListener(this);

		this.backgroundIcons = new BitmapDrawable[3];
		this.normalIcons = new BitmapDrawable[3];
		this.pressedIcons = new BitmapDrawable[3];
		this.transforms = new Matrix[3];
		this.inverseTransforms = new Matrix[3];
		for ( int i=0; i< transforms.length; i++ )
		{
			transforms[i] = new Matrix();
			inverseTransforms[i] = new Matrix();
		}
		this.interpolator = new DecelerateInterpolator(1);
		this.pressedStates = new boolean[3];
		this.clickListener = null;
		this.touchPoint = new float[2];
		this.helper = new DisplayScale(context);

		// The slide runs from endOffset (-700 scaled) to startOffset (-70 scaled), along each
		// button's own rotated x axis.
		startOffset = (int)helper.toPx(-70);
		endOffset = (int)helper.toPx(-700);
		animationDistance = 0;
		// At rest, the backgrounds sit at startOffset with alpha 0, so nothing is visible until
		// startAnimation runs.
		offsetX = (int)helper.toPx(-70);
	}

	public final void startAnimation()
	{
		// Calls made while a run is in progress are ignored, so they cannot stack extra animator
		// posts.
		if (!animating)
		{
			for (int i=0; i<pressedStates.length;i++) pressedStates[i] = false;
			// The start time is pushed 250 ms ahead to match the delayed first post, so progress
			// begins near 0, with the backgrounds at endOffset and alpha 25 until then. Example at
			// scale 1: distance = -70 - (-700) = 630. At half time, DecelerateInterpolator(1)
			// gives 1 - 0.5² = 0.75, so offsetX = (int)(-700 + 472.5) = -227 and alpha = 191.
			animationStartTime = SystemClock.uptimeMillis() + startDelay;
			animationDistance = startOffset - endOffset;
			offsetX = endOffset;
			alpha = 25;
			animating = true;
			invalidate();
			postDelayed(animationRunnable, startDelay);
		}
	}

	public final void clearPressed()
	{
		for (int i=0; i<pressedStates.length;i++) pressedStates[i] = false;
		invalidate();
	}

	public final void loadIcons()
	{
		Resources resources = context.getResources();
		// Icons sit 20 scaled units below the background's top. Their bounds are the hit areas
		// used by onTouch, in each button's untransformed coordinates.
		int yOffset = (int)helper.toPx(20);

		backgroundIcons[0] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonBackground1));
		backgroundIcons[0].setBounds(0, 0, backgroundIcons[0].getMinimumWidth(), backgroundIcons[0].getMinimumHeight());

		normalIcons[0] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonIcon1));
		normalIcons[0].setBounds(0, yOffset, normalIcons[0].getMinimumWidth(), yOffset + normalIcons[0].getMinimumHeight());

		pressedIcons[0] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonIconPressed1));
		pressedIcons[0].setBounds(0, yOffset, pressedIcons[0].getMinimumWidth(), yOffset + pressedIcons[0].getMinimumHeight());

		// Second icon
		backgroundIcons[1] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonBackground2));
		backgroundIcons[1].setBounds(0, 0, backgroundIcons[1].getMinimumWidth(), backgroundIcons[1].getMinimumHeight());

		normalIcons[1] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonIcon2));
		normalIcons[1].setBounds(0, yOffset, normalIcons[1].getMinimumWidth(), yOffset + normalIcons[1].getMinimumHeight());

		pressedIcons[1] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonIconPressed2));
		pressedIcons[1].setBounds(0, yOffset, pressedIcons[1].getMinimumWidth(), yOffset + pressedIcons[1].getMinimumHeight());

		// Third icon
		String what = (String)getTag();
		backgroundIcons[2] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonBackground3));
		backgroundIcons[2].setBounds(0, 0, backgroundIcons[2].getMinimumWidth(), backgroundIcons[2].getMinimumHeight());

		if (what.equals("isLite"))
		{
			normalIcons[2] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonIconLite3));
			pressedIcons[2] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonIconLitePressed3));
		}
		else
		{
			normalIcons[2] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonIcon3));
			pressedIcons[2] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, DrawableIds.menuButtonIconPressed3));
		}
		normalIcons[2].setBounds(0, yOffset, normalIcons[2].getMinimumWidth(), yOffset+normalIcons[2].getMinimumHeight());
		pressedIcons[2].setBounds(0, yOffset, pressedIcons[2].getMinimumWidth(), yOffset+pressedIcons[2].getMinimumHeight());
	}

	/**
	 * Recycles every bitmap and nulls its slot. onDraw and onTouch dereference these slots, so
	 * loadIcons must run again before either is used.
	 */
	public final void recycleIcons()
	{
		backgroundIcons[0].getBitmap().recycle();
	    backgroundIcons[0] = null;
	    backgroundIcons[1].getBitmap().recycle();
	    backgroundIcons[1] = null;
	    backgroundIcons[2].getBitmap().recycle();
	    backgroundIcons[2] = null;

	    normalIcons[0].getBitmap().recycle();
	    normalIcons[0] = null;
	    normalIcons[1].getBitmap().recycle();
	    normalIcons[1] = null;
	    normalIcons[2].getBitmap().recycle();
	    normalIcons[2] = null;

		pressedIcons[0].getBitmap().recycle();
	    pressedIcons[0] = null;
	    pressedIcons[1].getBitmap().recycle();
	    pressedIcons[1] = null;
	    pressedIcons[2].getBitmap().recycle();
	    pressedIcons[2] = null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		for (int i = 0; i < 3; i++)
		{
		    // setMatrix replaces the canvas matrix, so the offsetX translate moves only the
		    // background. The second setMatrix draws the icon without the slide.
		    canvas.setMatrix(transforms[i]);
		    canvas.translate(offsetX, 0);
			backgroundIcons[i].setAlpha(alpha);
			backgroundIcons[i].draw(canvas);

			canvas.setMatrix(transforms[i]);
			if (pressedStates[i])
			{
				pressedIcons[i].setAlpha(alpha);
				pressedIcons[i].draw(canvas);
			}
			else
			{
				normalIcons[i].setAlpha(alpha);
				normalIcons[i].draw(canvas);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		boolean invalid = false;

		switch ( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
			{
				for (int i=0; i<pressedStates.length;i++)
				{
					// The raw point is reloaded for each button because mapPoints overwrote the
					// array with the previous button's mapped coordinates.
					touchPoint[0] = event.getX();
					touchPoint[1] = event.getY();

					if ( pressedStates[i] )
						invalid = true;

					pressedStates[i] = false;

					// The inverse matrix maps the touch into the button's unrotated, unscaled
					// space, where the icon bounds can be tested directly.
					inverseTransforms[i].mapPoints( touchPoint );

					if ( normalIcons[i].getBounds().contains( (int)touchPoint[0], (int)touchPoint[1] ) )
					{
						pressedStates[i] = true;
						// The listener fires on touch-down itself. If several icons contain the
						// point, each one gets a callback.
						if (clickListener != null) clickListener.onItemClicked(i);
						invalid = true;
					}
				}
			} break;
		}

		// Redraws only when some pressed state was set or cleared.
		if ( invalid )	invalidate();

	    // Returning false leaves the event unconsumed, so the view's own touch handling still
	    // receives it.
	    return false;
	}
	
	public void setOnItemClickedListener(MainMenuButtonListener listener)
	{
		clickListener = listener;
	}

	public void setSize(float x, float y)
	{
		float width = this.helper.toDp(x);
		float height = this.helper.toDp(y);
		float sizeFactor = width / 320;
		
		this.sized = true;
		// sizeFactor is 1 when toDp(x) is 320. Buttons sit 100 scaled units apart, at -105, -5 and
		// +95 from origo. Example: y = 800 and sizeFactor 1, with toPx doubling its input, gives
		// origo 400 + 120 = 520 and translations of 310, 510 and 710.
		int origo = (int)((int)(y/2) + helper.toPx(60 * sizeFactor));

		this.transforms[0].reset();
		// The pre-calls compose so that points are first scaled by 0.66 times sizeFactor, then
		// rotated -35 degrees, then translated. The inverse is kept for hit testing in onTouch.
		this.transforms[0].preTranslate( 0, origo - this.helper.toPx(105 * sizeFactor) );
		this.transforms[0].preRotate(-35);
		this.transforms[0].preScale(0.66f * sizeFactor, 0.66f * sizeFactor);
		this.transforms[0].invert( inverseTransforms[0] );
		
		this.transforms[1].reset();
		this.transforms[1].preTranslate( 0, origo - this.helper.toPx(5 * sizeFactor) );
		this.transforms[1].preRotate(-35);
		this.transforms[1].preScale(0.66f * sizeFactor, 0.66f * sizeFactor);
		this.transforms[1].invert( inverseTransforms[1] );
		
		this.transforms[2].reset();
		this.transforms[2].preTranslate( 0, origo + this.helper.toPx(95 * sizeFactor) );
		this.transforms[2].preRotate(-35);
		this.transforms[2].preScale(0.66f * sizeFactor, 0.66f * sizeFactor);
		this.transforms[2].invert( inverseTransforms[2] );
	}
}
