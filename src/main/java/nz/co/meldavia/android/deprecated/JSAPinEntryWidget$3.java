package nz.co.meldavia.android.deprecated;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class JSAPinEntryWidget$3 implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean response = false;
        // Only the DONE action is handled; it always throws through requirePinListener.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            JSAPinEntryWidget.requirePinListener();
            response = true;
        }
        return response;
    }

}
