package nz.co.meldavia.android.util;

import android.location.Location;

/**
 * Location helpers.
 */
public final class JSALocationUtil {

    /**
     * A fix this much newer than the other wins whatever its accuracy.
     */
    private static final long SIGNIFICANTLY_NEWER_MILLIS = 2 * 60 * 1000;

    private JSALocationUtil() {
    }

    /**
     * The better of two fixes, either of which may be null: a fix more than two minutes newer
     * wins, otherwise the more accurate one, and the second on a tie.
     */
    public static Location getBetterLocation(Location first, Location second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // Positive when the second fix is newer, e.g. 180000 when it is three minutes newer, which
        // beats the 120000 limit.
        final long timeDelta = second.getTime() - first.getTime();
        if (timeDelta > SIGNIFICANTLY_NEWER_MILLIS) {
            return second;
        }
        if (timeDelta < -SIGNIFICANTLY_NEWER_MILLIS) {
            return first;
        }
        // A smaller accuracy value is a tighter radius; <= makes the second fix win on a tie.
        return second.getAccuracy() <= first.getAccuracy() ? second : first;
    }

    /**
     * Degrees from integer micro-degrees, e.g. 12345678 gives 12.345678.
     */
    public static double fromE6(int e6) {
        // E.g. 1500000 gives 1.5.
        return e6 / 1E6;
    }
}
