package nz.co.meldavia.android.util;

import android.database.Cursor;

public class JSADatabaseUtil {

    /**
     * Closes the provided cursor on a separate thread.
     * @param cursor
     */
    public static void closeCursorAsync(final Cursor cursor) {
        // Run close in a separate thread.
        final Runnable runnable = new Runnable() {
            public final void run() {
                try {
                    cursor.close();
                } catch (final Exception e) {
                    JSALogUtil.logError("error closing cursor", e, JSADatabaseUtil.class);
                }
            }
        };

        // The close runs on a new thread that is never joined, so this returns before the cursor
        // is closed. Failures are only logged.
        final Thread closeCursorThread = new Thread(runnable);
        closeCursorThread.start();
    }

}
