package com.galdavik.screenlink.utils;

import android.graphics.Rect;
import android.text.Editable;
import android.widget.AutoCompleteTextView;

public class InstantAutoCompleteTextView extends AutoCompleteTextView {
	
	protected InstantAutoCompleteTextView() {
		super(null);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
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
