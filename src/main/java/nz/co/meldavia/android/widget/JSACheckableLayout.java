/*
 * Three layout containers (frame, relative and linear) implement Checkable by keeping a checked
 * flag and adding the platform checked state to their drawable state. That lets a state-list
 * background or foreground draw the checked look. Each one remembers the last background set from
 * outside through any of its four background setters. A change of the checked flag reapplies that
 * background behind a guard flag, so the reapply cannot overwrite what is remembered, and then
 * refreshes the drawable state. The linear variant can also swap in a separate background, read
 * from XML, while it is checked.
 */
package nz.co.meldavia.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;

import nz.co.meldavia.android.R;

public class JSACheckableLayout
{
	/**
	 * The single state merged in by onCreateDrawableState while checked; all three layouts share
	 * it.
	 */
	private static final int[] CHECKED_STATE_SET = {
			android.R.attr.state_checked
	};
	
	/**
	 * Pressed, selected and activated states set on this layout are not passed to its children,
	 * since the three dispatch methods below are empty.
	 */
	public static class FrameLayout extends android.widget.FrameLayout implements Checkable
	{
		private boolean checked;
		
		/**
		 * Last background given from outside; it is reapplied when the layout becomes unchecked.
		 */
		private Drawable backgroundDrawable;
		/**
		 * True only while updateBackground runs, so any background setter reached during the
		 * reapply leaves backgroundDrawable as it is.
		 */
		private boolean updatingBackground;

		@Override
		public boolean isChecked()
		{
			return checked;
		}

		@Override
		public void setChecked(boolean checked)
		{
			// Setting the value it already has returns early, with no background or state refresh.
			if (this.checked != checked) {
				this.checked = checked;
				updateBackground();
			}
		}

		@Override
		public void toggle()
		{
			// Unlike setChecked there is no equality check here, so every toggle reapplies the
			// background and refreshes state.
			checked = !checked;
			updateBackground();
		}
		
		@SuppressLint("NewApi")
		@Override
		public void setBackground(Drawable background)
		{
			super.setBackground(background);
			
			if (!updatingBackground) {
				backgroundDrawable = background;
			}
		}
		
		@Override
		public void setBackgroundDrawable(Drawable background)
		{
			super.setBackgroundDrawable(background);
			
			if (!updatingBackground) {
				backgroundDrawable = background;
			}
		}
		
		@Override
		public void setBackgroundResource(int resid)
		{
			super.setBackgroundResource(resid);
			
			if (!updatingBackground) {
				// The resource only becomes a drawable inside the super call, so the remembered
				// value is read back with getBackground afterwards.
				backgroundDrawable = getBackground();
			}
		}
		
		@Override
		public void setBackgroundColor(int color)
		{
			super.setBackgroundColor(color);
			
			if (!updatingBackground) {
				// The colour is turned into a drawable by the super call; reading it back lets a
				// later uncheck restore this colour.
				backgroundDrawable = getBackground();
			}
		}
		
		private void updateBackground()
		{
			updatingBackground = true;
			
			// While checked nothing is reapplied, so the current background stays and only the
			// added checked state changes its look; with no remembered background, unchecking
			// leaves the background alone too.
			if (!checked && backgroundDrawable != null){
				// setBackground exists only from Jelly Bean (API 16), so older devices take the
				// deprecated setter.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					super.setBackgroundDrawable(backgroundDrawable);
				}
				else {
					super.setBackground(backgroundDrawable);
				}
			}
			
			updatingBackground = false;
			
			// Makes the platform call onCreateDrawableState again, which adds or drops the checked
			// state to match the new flag.
			refreshDrawableState();
		}
		
		@Override
		protected int[] onCreateDrawableState(int extraSpace)
		{
			// Reserves one extra slot so mergeDrawableStates has a free entry to copy
			// state_checked into; while unchecked that slot is left unused.
			final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			
			if (checked) {
				mergeDrawableStates(drawableState, CHECKED_STATE_SET);
			}
			
			return drawableState;
		}
		
		@Override
		protected void dispatchSetPressed(boolean pressed) {}
		
		@Override
		public void dispatchSetSelected(boolean selected) {}
		
		@SuppressLint("NewApi")
		@Override
		public void dispatchSetActivated(boolean activated) {}
		
		public FrameLayout(final Context context)
		{
			super(context);
		}
		
		public FrameLayout(final Context context, final AttributeSet attrs)
		{
			super(context, attrs);
		}
	}
	
	/**
	 * Same checkable behaviour as the frame variant, built on a relative layout: the remembered
	 * background is restored on uncheck, the checked state is merged into the drawable state, and
	 * state dispatch to children is switched off.
	 */
	public static class RelativeLayout extends android.widget.RelativeLayout implements Checkable
	{
		private boolean checked;
		
		private Drawable backgroundDrawable;
		private boolean updatingBackground;

		@Override
		public boolean isChecked()
		{
			return checked;
		}

		@Override
		public void setChecked(boolean checked)
		{
			if (this.checked != checked) {
				this.checked = checked;
				updateBackground();
			}
		}

		@Override
		public void toggle()
		{
			checked = !checked;
			updateBackground();
		}
		
		@SuppressLint("NewApi")
		@Override
		public void setBackground(Drawable background)
		{
			super.setBackground(background);
			
			if (!updatingBackground) {
				backgroundDrawable = background;
			}
		}
		
		@Override
		public void setBackgroundDrawable(Drawable background)
		{
			super.setBackgroundDrawable(background);
			
			if (!updatingBackground) {
				backgroundDrawable = background;
			}
		}
		
		@Override
		public void setBackgroundResource(int resid)
		{
			super.setBackgroundResource(resid);
			
			if (!updatingBackground) {
				backgroundDrawable = getBackground();
			}
		}
		
		@Override
		public void setBackgroundColor(int color)
		{
			super.setBackgroundColor(color);
			
			if (!updatingBackground) {
				backgroundDrawable = getBackground();
			}
		}
		
		private void updateBackground()
		{
			updatingBackground = true;
			
			if (!checked && backgroundDrawable != null){
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					super.setBackgroundDrawable(backgroundDrawable);
				}
				else {
					super.setBackground(backgroundDrawable);
				}
			}
			
			updatingBackground = false;
			
			refreshDrawableState();
		}
		
		@Override
		protected int[] onCreateDrawableState(int extraSpace)
		{
			final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			
			if (checked) {
				mergeDrawableStates(drawableState, CHECKED_STATE_SET);
			}
			
			return drawableState;
		}
		
		@Override
		protected void dispatchSetPressed(boolean pressed) {}
		
		@Override
		public void dispatchSetSelected(boolean selected) {}
		
		@SuppressLint("NewApi")
		@Override
		public void dispatchSetActivated(boolean activated) {}
		
		public RelativeLayout(final Context context)
		{
			super(context);
		}
		
		public RelativeLayout(final Context context, final AttributeSet attrs)
		{
			super(context, attrs);
		}
	}
	
	/**
	 * Linear variant that also applies checkedBackground while checked and, unlike the other two,
	 * passes pressed, selected and activated state to its children, each behind its own flag.
	 */
	public static class LinearLayout extends android.widget.LinearLayout implements Checkable
	{
		private boolean checked;
		/**
		 * Read from the jsaCheckedBackground attribute. It stays null with the one-argument
		 * constructor, and then checking leaves the background unchanged.
		 */
		private Drawable checkedBackground;
		
		/**
		 * Gates for the three dispatch overrides; each starts true, so children receive those
		 * states as in a plain LinearLayout.
		 */
		private boolean pressedEnabled = true;
		private boolean selectedEnabled = true;
		private boolean activatedEnabled = true;
		
		/**
		 * The initialiser runs after the super constructor, so this picks up a background inflated
		 * from XML.
		 */
		private Drawable backgroundDrawable = getBackground();
		private boolean updatingBackground;

		public LinearLayout(final Context context)
		{
			super(context);
		}
		
		public LinearLayout(final Context context, final AttributeSet attrs)
		{
			super(context, attrs);
			
			// The typed array is recycled as soon as the one drawable has been read from it.
			final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.JSACheckableLayout);
			
			checkedBackground = attributes.getDrawable(R.styleable.JSACheckableLayout_jsaCheckedBackground);

			attributes.recycle();
		}

		@Override
		public boolean isChecked()
		{
			return checked;
		}

		@Override
		public void setChecked(boolean checked)
		{
			if (this.checked != checked) {
				this.checked = checked;
				updateBackground();
			}
		}

		@Override
		public void toggle()
		{
			checked = !checked;
			updateBackground();
		}
		
		@SuppressLint("NewApi")
		@Override
		public void setBackground(Drawable background)
		{
			super.setBackground(background);
			
			if (!updatingBackground) {
				backgroundDrawable = background;
			}
		}
		
		@Override
		public void setBackgroundDrawable(Drawable background)
		{
			super.setBackgroundDrawable(background);
			
			if (!updatingBackground) {
				backgroundDrawable = background;
			}
		}
		
		@Override
		public void setBackgroundResource(int resid)
		{
			super.setBackgroundResource(resid);
			
			if (!updatingBackground) {
				backgroundDrawable = getBackground();
			}
		}
		
		@Override
		public void setBackgroundColor(int color)
		{
			super.setBackgroundColor(color);
			
			if (!updatingBackground) {
				backgroundDrawable = getBackground();
			}
		}
		
		private void updateBackground()
		{
			updatingBackground = true;
			
			// Example: with background B set in code and checkedBackground C, setChecked(true)
			// applies C while the guard keeps B remembered, and setChecked(false) applies B again.
			if (checked && checkedBackground != null) {
				applyBackground(checkedBackground);
			}
			else if (!checked && backgroundDrawable != null){
				applyBackground(backgroundDrawable);
			}
			
			updatingBackground = false;
			
			refreshDrawableState();
		}
		
		@SuppressLint("NewApi")
		private void applyBackground(Drawable background)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				super.setBackgroundDrawable(background);
			}
			else {
				super.setBackground(background);
			}
		}
		
		@Override
		protected int[] onCreateDrawableState(int extraSpace)
		{
			final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			
			if (checked) {
				mergeDrawableStates(drawableState, CHECKED_STATE_SET);
			}
			
			return drawableState;
		}
		
		@Override
		protected void dispatchSetPressed(boolean pressed) {
			if (pressedEnabled) {
				super.dispatchSetPressed(pressed);
			}
		}
		
		@Override
		public void dispatchSetSelected(boolean selected) {
			if (selectedEnabled) {
				super.dispatchSetSelected(selected);
			}
		}
		
		@SuppressLint("NewApi")
		@Override
		public void dispatchSetActivated(boolean activated) {
			if (activatedEnabled) {
				super.dispatchSetActivated(activated);
			}
		}
	}
}
