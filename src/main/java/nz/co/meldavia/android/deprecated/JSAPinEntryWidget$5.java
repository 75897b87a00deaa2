package nz.co.meldavia.android.deprecated;

import android.text.InputFilter;
import android.text.Spanned;

class JSAPinEntryWidget$5 implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Only digits are accepted while the field does not hold exactly one character; with one
        // character every input is rejected.
        if (dest.length() != 1) {
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    return "";
                }
            }
            // Null keeps the source text unchanged.
            return null;
        }
        return "";
    }

}
