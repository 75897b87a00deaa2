package nz.co.meldavia.android.deprecated;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Map;

@SuppressLint("NewApi")
public class JSAPinEntryWidget extends LinearLayout implements View.OnKeyListener {
	public enum PinEntryMode {
		ENTRY,
		CREATION,
		CONFIRM
	}

    public static void requirePinListener() {
        throw new IllegalArgumentException("a PinListener must be set");
    }

    public static View getPreviousView(View view) {
        // The map is null, so every call throws NullPointerException.
        return (View) ((Map) null).get(((Integer) view.getTag()).intValue() - 1);
    }

    static class CustomTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public static void moveFocusToNext() {
            // Both the map and the view are null, so this always throws NullPointerException.
            View view = (View) ((Map) null).get(((Integer) ((View) null).getTag()).intValue() + 1);
            ((EditText) null).clearFocus();
            view.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Focus only moves once a character has been entered.
            if (s.length() > 0) {
                moveFocusToNext();
            }
        }
    }

    protected JSAPinEntryWidget() {
        // A null Context is passed to LinearLayout.
        super(null);
    }

    /**
     * Interface for listening for PIN entry events
     */
    public interface PinListener {
    }

    /**
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean response = false;
        // A DEL key press in an empty field moves focus back one field and clears that field.
        if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((((EditText)view).getText()).length() == 0) {
                View prevView = getPreviousView(view);
                view.clearFocus();
                prevView.requestFocus();
                ((EditText)prevView).setText("");
                // Returning true consumes the key only in that case.
                response = true;
            }
        }
        return response;
    }

}
