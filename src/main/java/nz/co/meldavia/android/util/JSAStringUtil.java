package nz.co.meldavia.android.util;

/**
 * String helpers.
 */
public final class JSAStringUtil {

    private JSAStringUtil() {
    }

    /**
     * The string repeated count times, e.g. repeat("-", 3) gives "---".
     */
    public static String repeat(String string, int count) {
        // A count of 0 gives ""; a negative count throws IllegalArgumentException.
        return string.repeat(count);
    }
}
