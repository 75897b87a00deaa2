/*
 * CursorWrapper subclasses that keep their own reference to the wrapped cursor and return it from
 * getWrappedCursor. The background variant closes the cursor it wraps in one of two ways: a nested
 * background proxy is closed through its own close, and any other cursor goes to
 * JSADatabaseUtil.closeCursorAsync.
 */
package nz.co.meldavia.android.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.CursorWrapper;

import nz.co.meldavia.android.util.JSADatabaseUtil;

@SuppressLint("NewApi")
public class JSACursorProxy extends CursorWrapper {

    private final Cursor cursor;

    public JSACursorProxy(final Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    @Override
    @SuppressLint({"NewApi"})
    public Cursor getWrappedCursor() {
        return cursor;
    }

    public static class SQLiteCursorProxy extends JSACursorProxy {
        protected SQLiteCursorProxy() {
            // Passes no cursor, so getWrappedCursor returns null for this proxy.
            super(null);
        }
    }

    public static class CloneableCursorProxy extends JSACursorProxy {
        public CloneableCursorProxy(final Cursor cursor) {
            super(cursor);
        }
    }

    public static class BackgroundCursorProxy extends JSACursorProxy {

        protected BackgroundCursorProxy() {
            // Passes no cursor, so close hands null to closeCursorAsync.
            super(null);
        }

        @Override
        public void close() {
            final Cursor wrappedCursor = getWrappedCursor();
            // Nested background proxies unwrap by recursion until a cursor that is not a
            // background proxy reaches closeCursorAsync.
            if (wrappedCursor instanceof BackgroundCursorProxy) {
                ((BackgroundCursorProxy) wrappedCursor).close();
            } else {
                JSADatabaseUtil.closeCursorAsync(wrappedCursor);
            }
        }

    }

}
