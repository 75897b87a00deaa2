package nz.co.meldavia.android.deprecated;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

class JSAPinEntryWidget$2 extends JSAPinEntryWidget.CustomTextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0 ) {
            // Non-empty text always throws, because requirePinListener always throws.
            JSAPinEntryWidget.requirePinListener();
        } else {
            // Emptied text tries to step back, but it passes a null view.
            View prevView = JSAPinEntryWidget.getPreviousView(null);
            ((EditText)null).clearFocus();
            prevView.requestFocus();
        }
    }

}
