package nz.co.meldavia.android.util;

import android.text.format.DateUtils;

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
        // Hours do not wrap at 24, e.g. 90000000 ms gives "25:00:00.000".
        return String.format(Locale.US, "%d:%02d:%02d.%03d", millis / DateUtils.HOUR_IN_MILLIS,
                millis / DateUtils.MINUTE_IN_MILLIS % 60, millis / DateUtils.SECOND_IN_MILLIS % 60, millis % 1000);
    }
}
