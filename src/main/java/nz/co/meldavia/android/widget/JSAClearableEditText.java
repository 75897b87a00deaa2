/*
 * An edit text that shows a clear icon in its right compound-drawable slot and empties its text
 * when that icon is pressed. The constructors install their own touch, text and focus listeners on
 * the superclass. The overridden listener setters only store the caller's listeners, which the
 * internal ones forward to. Every text change and every focus change recomputes whether the icon
 * shows, from the bit flags in clearMode.
 */
package nz.co.meldavia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import nz.co.meldavia.android.R;

public class JSAClearableEditText extends AppCompatEditText
{
	protected OnFocusChangeListener focusChangeListener;
	protected OnTouchListener touchListener;
	/**
	 * Loaded from the jsaClearDrawable attribute or, when first needed, from the library's default
	 * delete icon.
	 */
	protected Drawable clearDrawable;
	
	/**
	 * Bit flags: 0 hides the icon, and the default of 1 shows it only while focused with non-empty
	 * text.
	 */
	private int clearMode = 1;
	
	public JSAClearableEditText(final Context context)
	{
		super(context);
		
		initListeners();
	}

	public JSAClearableEditText(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		
		loadAttributes(attrs);
		initListeners();
	}

	public JSAClearableEditText(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		loadAttributes(attrs);
		initListeners();
	}

	private void loadAttributes(final AttributeSet attrs)
	{
		final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.JSAClearableEditText);
		
		final int clearDrawableResource = attributes.getResourceId(R.styleable.JSAClearableEditText_jsaClearDrawable, 0);
		
		if (clearDrawableResource != 0) {
			loadClearDrawable(clearDrawableResource);
		}
		
		// Keeps the default of 1 when the attribute is absent.
		clearMode = attributes.getInt(R.styleable.JSAClearableEditText_jsaClearMode, clearMode);
		
		attributes.recycle();
	}
	
	/**
	 * The icon state is first computed on the first text or focus change after these listeners
	 * exist, or by setClearMode.
	 */
	private void initListeners()
	{
		final JSAClearableEditText editText = this;
		
		// super is used because this class's setOnTouchListener only stores the caller's listener;
		// calling it here would install nothing on the view.
		super.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(final View view, final MotionEvent event)
			{
				boolean handled = false;
				
				// Index 2 is the right-hand drawable; with no icon showing, every touch goes to
				// the caller's listener.
				if (editText.getCompoundDrawables()[2] == null) {
					handled = handleTouch(view, event);
				}
				else {
					if (event.getAction() != MotionEvent.ACTION_DOWN) {
						handled = handleTouch(view, event);
					}
					else {
						if (editText.clearDrawable == null) {
							handled = handleTouch(view, event);
						}
						else {
							// The hit area is the icon's intrinsic width inside the right padding.
							// Example: measured width 400, right padding 16 and icon width 48 make
							// any x from 336 up clear the text. Only ACTION_DOWN is tested, so
							// later events of the same gesture go to the caller's listener.
							if (event.getX() < editText.getMeasuredWidth() - editText.getPaddingRight() - editText.clearDrawable.getIntrinsicWidth()) {
								handled = handleTouch(view, event);
							}
							else {
								// Emptying the text fires onTextChanged, which hides the icon
								// again unless mode bit 4 is set.
								editText.setText("");
								
								handled = true;
							}
						}
					}
				}
				
				return handled;
			}
			
			private boolean handleTouch(final View view, final MotionEvent event)
			{
				// With no caller listener the touch is reported as not handled.
				return editText.touchListener != null ? editText.touchListener.onTouch(view, event) : false;
			}
		});
		
		super.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}
			
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
			{
				editText.updateClearIcon();
			}
			
			public void afterTextChanged(final Editable result) {}
		});
		
		super.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(final View view, final boolean hasFocus)
			{
				if (editText.focusChangeListener != null) {
					editText.focusChangeListener.onFocusChange(view, hasFocus);
				}
				
				editText.updateClearIcon();
			}
		});
	}
	
	protected final void updateClearIcon()
	{
		final Drawable[] drawables = getCompoundDrawables();
		final Drawable currentDrawable = drawables[2];
		
		boolean hasClearDrawable = false;
		
		// Example: mode 3 shows the icon for text "abc" whether focused or not; mode 5 shows it
		// while focused even when the text is empty; mode 2 shows nothing while focused.
		if (clearMode != 0) {
			final boolean focused = hasFocus();
			final int length = getText().toString().length();
			// mode bits: 1 shows the icon while focused, 2 while unfocused, 4 also when the text is empty
			final boolean showWhenFocused = (clearMode & 1) != 0;
			final boolean showWhenUnfocused = (clearMode & 2) != 0;
			final boolean showWhenEmpty = (clearMode & 4) != 0;
			
			if (focused && showWhenFocused && (showWhenEmpty || length > 0)) {
				hasClearDrawable = true;
			}
			else if (!focused && showWhenUnfocused && (showWhenEmpty || length > 0)) {
				hasClearDrawable = true;
			}
		}
		
		if (hasClearDrawable && clearDrawable == null) {
			loadClearDrawable(R.drawable.jsa__ic_input_delete);
		}
		
		// The compound drawables are replaced only when the wanted icon differs from the one
		// already set, so a keystroke that changes nothing makes no update.
		if (currentDrawable != (hasClearDrawable ? clearDrawable : null)) {
			setCompoundDrawables(null, null, hasClearDrawable ? clearDrawable : null, null);
		}
	}

	private void loadClearDrawable(final int id)
	{
		clearDrawable = getResources().getDrawable(id);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size here.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
	}
	
	public final void setClearMode(final int mode)
	{
		// An unchanged mode skips the icon update.
		if (mode != clearMode) {
			clearMode = mode;
			
			updateClearIcon();
		}
	}
	
	@Override
	public void setOnTouchListener(final OnTouchListener listener)
	{
		touchListener = listener;
	}
	
	@Override
	public void setOnFocusChangeListener(final OnFocusChangeListener listener)
	{
		focusChangeListener = listener;
	}
}
