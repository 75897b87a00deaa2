package nz.co.meldavia.android.deprecated;

import android.text.Editable;

class JSAPinEntryWidget$1 extends JSAPinEntryWidget.CustomTextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
        // Focus only advances on non-empty text.
        if (s.length() > 0 ) {
            moveFocusToNext();
        }
    }

}
