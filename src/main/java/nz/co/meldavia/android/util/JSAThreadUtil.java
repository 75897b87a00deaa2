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
        // A thread without a looper has a null looper, which counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the runnable now when on the main thread, otherwise posts it to the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            // On the main thread the runnable runs before this method returns; otherwise it runs
            // later.
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Runs the runnable now when called on the handler's thread, otherwise posts it to the handler.
     */
    public static void postOrRun(Handler handler, Runnable runnable) {
        // Compares the handler's looper, so this works for any handler thread, not only the main
        // one.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
