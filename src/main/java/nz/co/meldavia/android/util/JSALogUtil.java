/*
 * Logs at info or error level. The tag and throwable are picked out of a varargs list of context
 * objects. Classes in the list are joined into the tag, and the first Throwable is attached. Any
 * other objects are ignored.
 */
package nz.co.meldavia.android.util;

import android.util.Log;

/**
 * Static logging helpers; the classes given name the tag, the first throwable given is attached.
 */
public final class JSALogUtil {

    private static final String TAG = "JSA";

    private JSALogUtil() {
    }

    public static void log(String message, Object... context) {
        Log.i(tag(context), message, throwable(context));
    }

    public static void logError(String message, Object... context) {
        Log.e(tag(context), message, throwable(context));
    }

    private static String tag(Object[] context) {
        StringBuilder tag = new StringBuilder();
        for (Object item : context) {
            if (item instanceof Class) {
                // For example, log("x", Foo.class, Bar.class, e) gives the tag "Foo/Bar" with e
                // attached.
                tag.append(tag.length() == 0 ? "" : "/").append(((Class<?>) item).getSimpleName());
            }
        }
        // With no Class in the context the fixed "JSA" tag is used.
        return tag.length() == 0 ? TAG : tag.toString();
    }

    private static Throwable throwable(Object[] context) {
        for (Object item : context) {
            if (item instanceof Throwable) {
                return (Throwable) item;
            }
        }
        // A null throwable makes Log log the message alone.
        return null;
    }
}
