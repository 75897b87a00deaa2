/*
 * Sends every message to the Android log at a fixed level per method. The JSALogger methods log
 * and logWithThrowable use info and logDebug uses debug. The extra warn and error methods are
 * reached only through this class's type.
 */
package nz.co.meldavia.android.log;

import android.util.Log;

/**
 * The {@link JSALogger} that writes to the Android log; one shared instance.
 */
public class JSAAndroidLogger implements JSALogger {

    private static final JSAAndroidLogger INSTANCE = new JSAAndroidLogger();

    public static JSAAndroidLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public void log(String aTag, String aMessage) {
        Log.i(aTag, aMessage);
    }

    @Override
    public void logWithThrowable(String aTag, String aMessage, Throwable aThrowable) {
        Log.i(aTag, aMessage, aThrowable);
    }

    @Override
    public void logDebug(String aTag, String aMessage) {
        Log.d(aTag, aMessage);
    }

    /**
     * Not part of JSALogger, so callers holding only the interface cannot reach the warn and error
     * methods.
     */
    public void warn(String aTag, String aMessage) {
        Log.w(aTag, aMessage);
    }

    public void error(String aTag, String aMessage) {
        Log.e(aTag, aMessage);
    }

    public void error(String aTag, String aMessage, Throwable aThrowable) {
        Log.e(aTag, aMessage, aThrowable);
    }
}
