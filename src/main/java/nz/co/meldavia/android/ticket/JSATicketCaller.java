/*
 * Dispatches the four ticket lifecycle events. Each method also takes an optional extra callbacks
 * object, which the implementations here either notify directly or wait on through a join.
 */
package nz.co.meldavia.android.ticket;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * This is an object that calls the different callbacks.
 */
public interface JSATicketCaller<T> {
    void complete(@Nullable T source, @Nullable JSATicketCallbacks<? super T> callbacks);
    void fail(@NonNull Throwable error, @Nullable JSATicketCallbacks<? super T> callbacks);
    void start(@Nullable JSATicketCallbacks<? super T> callbacks);
    void cancel(@Nullable JSATicketCallbacks<? super T> callbacks);

}
