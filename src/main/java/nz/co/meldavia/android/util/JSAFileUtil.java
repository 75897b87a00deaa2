package nz.co.meldavia.android.util;

import java.io.File;

public class JSAFileUtil {

    /**
     * Joins the first two given path values, then identifies whether or not the resulting path exists.
     * @param paths Array of string paths.
     * @return True if the path exists, otherwise false.
     */
    public static boolean pathExists(final String... paths) {
        final StringBuilder stringBuilder = new StringBuilder();
        // Only paths[0] and paths[1] are joined, and extra values are ignored. Fewer than two
        // throws ArrayIndexOutOfBoundsException. For example, ("dir", "a.txt") checks dir plus the
        // separator plus a.txt.
        for (int i = 0; i < 2; i++) {
            stringBuilder.append(paths[i]);
            if (i != 1) {
                stringBuilder.append(File.separator);
            }
        }

        return new File(stringBuilder.toString()).exists();
    }

}
