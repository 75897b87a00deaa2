/*
 * A text view that shrinks its text size by binary search until the text fits the width inside its
 * padding. The fit runs on measure, on each text change and when the width changes.
 */
package nz.co.meldavia.android.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

public class JSAFontFitTextView extends AppCompatTextView
{
	/**
	 * Lower bound of the search, starting at 0 px; it is the only size ever applied.
	 */
	private float lowerTextSize;
	/**
	 * Field initialisers run after the super constructor, so the fit starts from the text size
	 * set in code or inflated from XML attributes.
	 */
	private float upperTextSize = getTextSize();
	
	private void fitTextToWidth(String text, int width)
	{
		if (width > 0 && !TextUtils.isEmpty(text)) {
			final int targetWidth = width - getPaddingLeft() - getPaddingRight();
			final Paint testPaint = new Paint();

			testPaint.set(getPaint());

			// The gap between the bounds halves each step until it is 0.5 px or less. Example: a
			// gap of 40 takes seven steps to reach 0.3125. Both bounds are fields, so their
			// narrowed values carry into the next call.
			while (upperTextSize - lowerTextSize > 0.5f) {
				final float textSize = (upperTextSize + lowerTextSize) / 2;

				testPaint.setTextSize(textSize);

				// A size that reaches the target width becomes the new upper bound, so
				// lowerTextSize only holds sizes that measured narrower than the target.
				if (testPaint.measureText(text) >= targetWidth) {
					upperTextSize = textSize;
				}
				else {
					lowerTextSize = textSize;
				}
			}

			// getTextSize reports pixels, so the result is applied in pixels.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerTextSize);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = getMeasuredHeight();
		
		fitTextToWidth(getText().toString(), width);
		
		// The width is the spec size in every mode, while the height is kept from the superclass
		// measure.
		setMeasuredDimension(width, height);

	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start,
            int before, int after)
	{
		fitTextToWidth(text.toString(), getWidth());
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		if (w != oldw) {
			fitTextToWidth(getText().toString(), w);
		}
	}

	public JSAFontFitTextView(final Context context)
	{
		super(context);
	}

	public JSAFontFitTextView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

}
