package nz.co.meldavia.android.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A general purpose implementation of a logger to be used as a decorator to any underlying logger
 * implementation in order to apply a general identifying name.
 */
@SuppressWarnings("unused")
public class JSANamedLogger implements JSALogger {
    /** The name prefixed to every tag. */
    private @NonNull String prefix;
    /** The underlying logger to which prefixed methods call through. */
    private @NonNull JSALogger logger;

    public JSANamedLogger(@NonNull String aPrefix, @NonNull JSALogger aLogger)
    {
        this.prefix = aPrefix;
        this.logger = aLogger;
    }

    @Override
    public final void log(@NonNull String aTag, @NonNull String aMessage)
    {
        // The prefix "Net" and tag "Http" give the tag "Net: Http". Final methods keep every
        // subclass call prefixed.
        this.logger.log(this.prefix + ": " + aTag, aMessage);
    }

    @Override
    public final void logWithThrowable(@NonNull String aTag, @NonNull String aMessage, @Nullable Throwable aThrowable) {
        // The throwable is passed through unchanged, including null.
        this.logger.logWithThrowable(this.prefix + ": " + aTag, aMessage, aThrowable);
    }

    @Override
    public final void logDebug(@NonNull String aTag, @NonNull String aMessage)
    {
        // Debug messages are prefixed the same way as other messages.
        this.logger.logDebug(this.prefix + ": " + aTag, aMessage);
    }
}
