package nz.co.meldavia.android.deprecated;

import android.text.Editable;
import android.widget.EditText;

class JSAPinEntryWidget$1 extends JSAPinEntryWidget.CustomTextWatcher {

    JSAPinEntryWidget$1(JSAPinEntryWidget widget, EditText view) {
        super(widget, view);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Focus only advances on non-empty text.
        if (s.length() > 0 ) {
            moveFocusToNext();
        }
    }

}
