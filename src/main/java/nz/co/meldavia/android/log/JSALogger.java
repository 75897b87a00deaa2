package nz.co.meldavia.android.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A type to facilitate logging of messages, typically given to the Android logging framework.
 * Allows other implementations without any direct dependency on the android framework.
 */
@SuppressWarnings("unused")
public interface JSALogger {
    void log(@NonNull String aTag, @NonNull String aMessage);
    /**
     * The throwable may be null when there is nothing to attach.
     */
    void logWithThrowable(@NonNull String aTag, @NonNull String aMessage, @Nullable Throwable aThrowable);
    /**
     * Logs at debug level, separately from log.
     */
    void logDebug(@NonNull String aTag, @NonNull String aMessage);
}
