/*
 * Generic database base class, parameterized by row type and by query and update parameter types;
 * it supplies empty default parameter classes, and SimpleDbBase fixes both parameter types to
 * those defaults. printCursor dumps a cursor to standard output as a fixed-width table: a title
 * line with column and row counts, a line of column names, a dash rule, and then one line per row.
 */
package nz.co.meldavia.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.io.PrintStream;

import nz.co.meldavia.android.util.JSAStringUtil;

public abstract class JSADbBase<T, Q extends JSADbBase.QueryParams, U extends JSADbBase.UpdateParams> {

    public static abstract class SimpleDbBase<T> extends JSADbBase<T, QueryParams, UpdateParams> {

    }

    public static class QueryParams {

    }

    public static class UpdateParams {

    }

    public static void printCursor(final String cursorName, final Cursor cursor) {
        final PrintStream printStream = System.out;
        if (cursorName == null || cursor == null || printStream == null) {
            throw new IllegalArgumentException();
        }
        // Each cell is padded to 20 characters, left-justified, and followed by two spaces, so
        // every column takes 22 characters.
        String leftJustifiedFormatSpecifier = "%-20s" + JSAStringUtil.repeat(" ", 2);
        // The label switches between singular and plural by count, e.g. "users(3 columns, 1 row)".
        printStream.println(cursorName + "(" +
                (cursor.getColumnCount() != 1 ? cursor.getColumnCount() + " columns" :
                        cursor.getColumnCount() + " column") + ", " +
                (cursor.getCount() != 1 ? cursor.getCount() + " rows" :
                        cursor.getCount() + " row") + ")");
        String[] columnNames = cursor.getColumnNames();
        for (String columnName : columnNames) {
            if (columnName.length() > 20) {
                // A long name keeps its last 17 characters behind "...", making 20 in all; a
                // 25-character name loses its first 8 characters.
                columnName = "..." + columnName.substring(columnName.length() - 20 + 3,
                        columnName.length());
            }
            printStream.printf(leftJustifiedFormatSpecifier, columnName);
        }
        printStream.println();
        // The rule is 22 characters per column less the trailing two spaces, so three columns give
        // 64 dashes; with no columns Math.max turns the negative count into an empty line.
        printStream.println(JSAStringUtil.repeat("-", Math.max(0, columnNames.length * 22 - 2)));
        // The loop moves the caller's cursor, which is left after the last row when the method
        // returns.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); ++i) {
                String value;
                try {
                    value = cursor.getString(i);
                } catch (SQLiteException exception) {
                    // A column that getString cannot read as text, such as a blob, is read as
                    // bytes and decoded with the platform default charset.
                    value = new String(cursor.getBlob(i));
                }
                value = value != null ? value : "[null]";
                if (value.length() > 20) {
                    // A long value keeps its first 17 characters plus "...", which is also 20 in
                    // total.
                    value = value.substring(0, 17) + "...";
                }
                printStream.printf(leftJustifiedFormatSpecifier, value);
            }
            printStream.println();
        }
    }

}
