package nz.co.meldavia.android.deprecated;

import android.widget.EditText;

/** A {@link android.text.TextWatcher} **/
class JSAPinEntryWidget$4 extends JSAPinEntryWidget.CustomTextWatcher {

    JSAPinEntryWidget$4(JSAPinEntryWidget widget, EditText view) {
        super(widget, view);
    }

}
