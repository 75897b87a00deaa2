/*
 * An auto-complete field that shows suggestions as soon as it gains focus, even when the text is
 * empty.
 */
package com.galdavik.screenlink.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class InstantAutoCompleteTextView extends AutoCompleteTextView {
	
	public InstantAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning true lets the base class filter on any text length, zero characters included.
	 */
	@Override
	public boolean enoughToFilter() {
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The window token check keeps showDropDown from running before the view is attached to a
		// window.
		if (focused && getAdapter() != null && getWindowToken() != null) {
			Editable editable = getText();
			if (editable != null) {
				performFiltering(editable, 0);
				if (!isPopupShowing()) {
					try {
						showDropDown();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
