package nz.co.meldavia.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers for the main (UI) thread.
 */
public final class JSAThreadUtil {

    private JSAThreadUtil() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the runnable now when on the main thread, otherwise posts it to the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
