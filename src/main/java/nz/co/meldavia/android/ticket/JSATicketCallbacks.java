/*
 * Receiver for a ticket's start, completion with an optional result, error and cancellation, plus
 * the handler whose thread callers use.
 */
package nz.co.meldavia.android.ticket;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface JSATicketCallbacks<T> {

    void onStart();

    void onComplete(@Nullable T result);

    void onError(@NonNull Throwable error);

    void onCancel();

    @NonNull
    Handler getHandler();
}
