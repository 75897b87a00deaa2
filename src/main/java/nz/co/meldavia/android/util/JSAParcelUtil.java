package nz.co.meldavia.android.util;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * Writes and reads values that Parcel has no method of its own for.
 */
public final class JSAParcelUtil {

    private JSAParcelUtil() {
    }

    /**
     * Writes the length, -1 for null, then each element with TextUtils, so styled text keeps its
     * spans.
     */
    public static void writeCharSequenceArray(Parcel dest, CharSequence[] values, int flags) {
        if (values == null) {
            // -1 marks null, which keeps it apart from an empty array (0).
            dest.writeInt(-1);
            return;
        }
        // The order of the length and the elements must match readCharSequenceArray.
        dest.writeInt(values.length);
        for (CharSequence value : values) {
            TextUtils.writeToParcel(value, dest, flags);
        }
    }

    /**
     * Reads an array written by {@link #writeCharSequenceArray}; null when it was null.
     */
    public static CharSequence[] readCharSequenceArray(Parcel in) {
        int length = in.readInt();
        // Any negative length is read back as null.
        if (length < 0) {
            return null;
        }
        CharSequence[] values = new CharSequence[length];
        for (int i = 0; i < length; i++) {
            // Elements are read back in the order they were written.
            values[i] = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        }
        return values;
    }
}
