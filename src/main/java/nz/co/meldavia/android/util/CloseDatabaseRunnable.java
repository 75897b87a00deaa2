/*
 * Runnable that closes the given SQLiteOpenHelper when run, catching any exception and logging it
 * under JSADatabaseUtil so it does not escape the running thread.
 */
package nz.co.meldavia.android.util;

import android.database.sqlite.SQLiteOpenHelper;

final class CloseDatabaseRunnable implements Runnable {
    private SQLiteOpenHelper sqLiteOpenHelper;

    CloseDatabaseRunnable(final SQLiteOpenHelper sqLiteOpenHelper) {
        this.sqLiteOpenHelper = sqLiteOpenHelper;
    }

    public final void run() {
        try {
            sqLiteOpenHelper.close();
        } catch (final Exception e) {
            JSALogUtil.logError("error closing database", e, JSADatabaseUtil.class);
        }
    }
}
