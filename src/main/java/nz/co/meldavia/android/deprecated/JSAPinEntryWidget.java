/*
 * Manages a row of PIN EditText fields tagged with consecutive Integer indices, which is how each
 * focus move finds a neighbour. Typed text moves focus to the next field, and delete on an empty
 * field moves back and clears the previous one. A filter rejects non-digits and blocks typing into
 * a field that already holds one character. PinCompleteTextWatcher and the Done action both call
 * requirePinListener, which throws.
 */
package nz.co.meldavia.android.deprecated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
public class JSAPinEntryWidget extends LinearLayout implements View.OnKeyListener {
	public enum PinEntryMode {
		ENTRY,
		CREATION,
		CONFIRM
	}

    /**
     * This always throws, so any path that reaches it ends in an IllegalArgumentException.
     */
    public static void requirePinListener() {
        throw new IllegalArgumentException("a PinListener must be set");
    }

    /**
     * The view's tag must be an Integer; for a field tagged 3 this looks up the view tagged 2.
     */
    public View getPreviousView(View view) {
        // Each PIN field is tagged with its index, so the previous field carries the index one less.
        return findViewWithTag(((Integer) view.getTag()).intValue() - 1);
    }

    /**
     * The widget is used to search for sibling fields by tag, and the field's own tag gives the
     * current index.
     */
    static class CustomTextWatcher implements TextWatcher {
        protected final JSAPinEntryWidget widget;
        /** The PIN field this watcher watches */
        protected final EditText view;

        CustomTextWatcher(JSAPinEntryWidget widget, EditText view) {
            this.widget = widget;
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void moveFocusToNext() {
            // With the field tagged 2, this searches the widget's descendants for tag 3.
            View nextView = widget.findViewWithTag(((Integer) view.getTag()).intValue() + 1);
            view.clearFocus();
            nextView.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text advances focus, while clearing a field leaves focus where it is.
            if (s.length() > 0) {
                moveFocusToNext();
            }
        }
    }

    public JSAPinEntryWidget(Context context) {
        super(context);
    }

    public JSAPinEntryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // Only the key-down half is handled, so one press steps back once rather than twice.
        if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A non-empty field is left to the default delete, which removes its digit.
            if ((((EditText)view).getText()).length() == 0) {
                View prevView = getPreviousView(view);
                view.clearFocus();
                prevView.requestFocus();
                ((EditText)prevView).setText("");
                // Returning true consumes the key, so the default handling does not also act on
                // it.
                response = true;
            }
        }
        return response;
    }


    static class MoveFocusToNextTextWatcher extends CustomTextWatcher {

        MoveFocusToNextTextWatcher(JSAPinEntryWidget widget, EditText view) {
            super(widget, view);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0 ) {
                moveFocusToNext();
            }
        }

    }

    static class PinCompleteTextWatcher extends CustomTextWatcher {

        PinCompleteTextWatcher(JSAPinEntryWidget widget, EditText view) {
            super(widget, view);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A filled field goes straight to requirePinListener instead of moving on.
            if (s.length() > 0 ) {
                JSAPinEntryWidget.requirePinListener();
            } else {
                // Emptied text steps back to the previous field.
                View prevView = widget.getPreviousView(view);
                view.clearFocus();
                prevView.requestFocus();
            }
        }

    }

    static class DoneEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean response = false;
            // Other actions return false, so the editor's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                JSAPinEntryWidget.requirePinListener();
                response = true;
            }
            return response;
        }

    }

    /** A {@link android.text.TextWatcher} **/
    static class DefaultTextWatcher extends CustomTextWatcher {

        DefaultTextWatcher(JSAPinEntryWidget widget, EditText view) {
            super(widget, view);
        }

    }

    static class DigitInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // A field already holding one character takes no new text, because returning "" drops
            // the insert, though deletions still go through. For example, with "7" present, typing
            // "3" leaves "7". Otherwise every inserted character must be a digit, and returning
            // null keeps the input as typed.
            if (dest.length() != 1) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
            return "";
        }

    }

}
