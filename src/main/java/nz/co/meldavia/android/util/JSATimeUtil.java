package nz.co.meldavia.android.util;

import java.util.Locale;

/**
 * Formats time spans.
 */
public final class JSATimeUtil {

    private JSATimeUtil() {
    }

    /**
     * A duration in milliseconds as hours, minutes, seconds and milliseconds, e.g. "1:02:03.004".
     */
    public static String formatDuration(long millis) {
        return String.format(Locale.US, "%d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60,
                millis / 1000 % 60, millis % 1000);
    }
}
