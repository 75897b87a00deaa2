package nz.co.meldavia.android.util;

import android.content.SharedPreferences;

/**
 * Shared preference helpers.
 */
public final class JSAPreferenceUtil {

    private JSAPreferenceUtil() {
    }

    /**
     * Writes one int preference when run, so the write can happen off the main thread.
     */
    public static class WriteSharedPreferenceRunable implements Runnable {

        private final SharedPreferences preferences;
        private final String key;
        private final int value;

        public WriteSharedPreferenceRunable(SharedPreferences preferences, String key, int value) {
            this.preferences = preferences;
            this.key = key;
            this.value = value;
        }

        @Override
        public void run() {
            // commit() writes to disk synchronously and blocks until done; its result is ignored.
            preferences.edit().putInt(key, value).commit();
        }
    }
}
