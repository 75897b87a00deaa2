package nz.co.meldavia.android.deprecated;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

class JSAPinEntryWidget$2 extends JSAPinEntryWidget.CustomTextWatcher {

    JSAPinEntryWidget$2(JSAPinEntryWidget widget, EditText view) {
        super(widget, view);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0 ) {
            // Non-empty text always throws, because requirePinListener always throws.
            JSAPinEntryWidget.requirePinListener();
        } else {
            // Emptied text steps back to the previous field.
            View prevView = widget.getPreviousView(view);
            view.clearFocus();
            prevView.requestFocus();
        }
    }

}
