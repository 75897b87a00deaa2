/*
 * A view that measures itself from the bounding box of its text rotated by an angle, plus padding,
 * honouring each measure-spec mode; drawing is left to View.
 */
package nz.co.meldavia.android.widget;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class JSACustomTextView extends View
{
	private Rect textBounds;
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// Example: a new Rect is 0 by 0, so with left and right padding of 8 each, desiredWidth
		// comes to 16.
		textBounds = new Rect();

		final int width;
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		// EXACTLY takes the spec size as is; AT_MOST caps the desired size, so 260 under a limit
		// of 200 gives 200; UNSPECIFIED takes the desired size.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		}
		else {
			// With angle 0, cos is 1 and sin is 0, so the rotated width is just the bounds width.
			final double angle = 0.0;
			
			// width of the text bounds rotated by the angle
			final int desiredWidth = (int)(textBounds.width() * Math.abs(Math.cos(angle)) + textBounds.height() * Math.abs(Math.sin(angle))) + getPaddingLeft() + getPaddingRight();
			
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(desiredWidth, widthSize);
			}
			else {
				width = desiredWidth;
			}
		}
		
		final int height;
		
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		}
		else {
			// With angle 0 the height term reduces to the bounds height.
			final double angle = 0.0;
			
			// height of the text bounds rotated by the angle
			final int desiredHeight = (int)(textBounds.width() * Math.abs(Math.sin(angle)) + textBounds.height() * Math.abs(Math.cos(angle))) + getPaddingTop() + getPaddingBottom();
			
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(desiredHeight, heightSize);
			}
			else {
				height = desiredHeight;
			}
		}
		
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	protected JSACustomTextView()
	{
		super(null);
	}
}
