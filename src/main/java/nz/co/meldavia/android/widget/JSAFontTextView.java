/*
 * A text view that, whenever its text or size changes and there is room, resets the horizontal
 * text scale to 1 and the text size to the last size set through setTextSize. A size change only
 * raises a flag, and the work runs in the next layout pass.
 */
package nz.co.meldavia.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class JSAFontTextView extends AppCompatTextView
{
	private boolean needsRefit;

	/**
	 * Field initialisers run after the super constructor, so this captures a text size inflated
	 * from XML attributes.
	 */
	private float originalTextSize = getTextSize();
	
	@Override
	public void setTextSize(int unit, float size)
	{
		super.setTextSize(unit, size);
		// Stores the size in pixels whatever unit was given, so refitText can restore it with
		// COMPLEX_UNIT_PX.
		originalTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
	{
		// Width and height are the content area inside the compound padding. Before the first
		// layout getWidth is 0, so nothing is refit.
		refitText(getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight(), getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		if (w != oldw || h != oldh) {
			// The refit is deferred to onLayout, where the new bounds are known.
			needsRefit = true;
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		if (changed || needsRefit) {
			// Example: left 0, right 300 and compound padding of 20 on each side give a width of
			// 260.
			final int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
			final int height = bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop();

			refitText(width, height);

			needsRefit = false;
		}
	}

	private void refitText(final int width, final int height)
	{
		final boolean textIsEmpty = getText() == null || getText().length() == 0;

		if (!textIsEmpty && height > 0 && width > 0) {
			this.setTextScaleX(1.0f);
			// super is used so that this restore does not pass through the override above.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
		}
	}

	public JSAFontTextView(final Context context)
	{
		super(context);
	}

	public JSAFontTextView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}
}
