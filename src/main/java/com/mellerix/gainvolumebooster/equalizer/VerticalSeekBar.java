/*
 * Turns the stock horizontal seek bar into a vertical one by swapping width and height while
 * measuring and sizing, and by rotating the canvas a quarter turn before drawing. A touch maps the
 * finger's vertical position to progress, with the top as the maximum. Each touch or programmatic
 * update lays out the thumb again and moves a white spot drawn beneath it.
 */
package com.mellerix.gainvolumebooster.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {
	private Paint mPaint = new Paint(); // painter to paint spot
	private boolean isFocus = false;
	private float	scalle = 1;
	private float currentY;
	private float currentX;
	private Canvas mCanvas;
	Drawable	   mThumb;
	
	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The scale is relative to a 1080-pixel-wide screen. At 720 pixels wide it is about 0.667,
		// so the spot's radius of 45 becomes 30 pixels.
		scalle = getScreenResolution(context).x/1080.0f;
	}
	
	private void drawCircle() {
		// Thumb bounds are in the rotated frame, so the x offset moves the spot along the bar's
		// length. The invalidate call then repaints it.
		currentX = getThumb().getBounds().centerX() + 10*scalle;
		currentY = getThumb().getBounds().centerY();
		invalidate();
	}
	
	public static Point getScreenResolution(Context mContext) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}
	
	@Override public int getId() {
		return super.getId();
	}
	
	public boolean isFocus() {
		return isFocus;
	}
	
	@Override protected void onDraw(Canvas c) {
		mCanvas = c;
		// Rotating by -90 degrees after shifting by the height maps the bar's horizontal drawing
		// onto the view, with its start at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// The spot is drawn before super.onDraw, so the track and thumb paint over it.
		mCanvas.drawCircle(currentX, currentY, 45f*scalle, mPaint);
		super.onDraw(c);
	}
	
	@Override protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with swapped specs and then swapping the results back makes the view as tall
		// as a horizontal bar would be wide.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}
	
	@Override public boolean onTouchEvent(MotionEvent event) {
		if(!isEnabled()) {
			return false;
		}
		setFocus(true);
		switch(event.getAction()) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_DOWN:
				// Progress falls as the finger moves down. With max 100 and height 400, a touch at
				// y = 100 gives 100 - 25 = 75.
				setProgress(getMax()- (int) (getMax() * event.getY() / getHeight()));
				// This call makes the superclass lay out the thumb for the new progress in the
				// swapped frame before drawCircle reads its bounds.
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;
		}
		drawCircle();
		// Every event is consumed while the bar is enabled.
		return true;
	}
	
	public void setFocus(boolean focus) {
		isFocus = focus;
	}
	
	public void setProgressAndThumb(int p) {
		// This is the programmatic counterpart of a touch: it does the same relayout and spot
		// update but does not set focus.
		setProgress(p);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		drawCircle();
	}
	
	@Override public void setThumb(Drawable d) {
		super.setThumb(d);
		mThumb = d;
	}
}
