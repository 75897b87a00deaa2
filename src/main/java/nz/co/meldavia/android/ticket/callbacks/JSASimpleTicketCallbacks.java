/*
 * Callbacks base with empty event handlers and a handler fixed at construction; subclasses
 * override only the events they need.
 */
package nz.co.meldavia.android.ticket.callbacks;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import nz.co.meldavia.android.ticket.JSATicketCallbacks;

/**
 * This simplifies getting the handler. Child classes can handle callbacks as appropriate.
 */
public class JSASimpleTicketCallbacks<T> implements JSATicketCallbacks<T> {
    @NonNull private final Handler handler;

    public JSASimpleTicketCallbacks() {
        // new Handler() binds to the calling thread's Looper, so this constructor throws on a
        // thread that has no Looper.
        this(new Handler());
    }

    public JSASimpleTicketCallbacks(@NonNull Handler handler){
        this.handler = handler;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(@Nullable T result) {

    }

    @Override
    public void onError(@NonNull Throwable error) {

    }

    @Override
    public void onCancel() {

    }

    @NonNull
    @Override
    public final Handler getHandler() {
        return handler;
    }
}
