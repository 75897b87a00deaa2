/*
 * Delivers each lifecycle event to one fixed callbacks object and then, if given, to a second
 * per-call callbacks object, both inside a single runnable. That runnable goes through
 * JSAThreadUtil.postOrRun with the fixed callbacks' handler, so both receivers run on that
 * handler's thread and the fixed receiver always hears first. All four event methods share this
 * shape and are final.
 */
package nz.co.meldavia.android.ticket.callbacks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import nz.co.meldavia.android.ticket.JSATicketCallbacks;
import nz.co.meldavia.android.ticket.JSATicketCaller;
import nz.co.meldavia.android.util.JSAThreadUtil;

/**
 * This calls a callback on the correct thread
 */
public class JSACallbackTicketCaller<T> implements JSATicketCaller<T> {
    /**
     * Primary receiver: its handler chooses the thread for every event, including those delivered
     * to the per-call callbacks.
     */
    @NonNull private final JSATicketCallbacks<? super T> callbacks;

    public JSACallbackTicketCaller(@NonNull JSATicketCallbacks<? super T> callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void start(@Nullable final JSATicketCallbacks<? super T> callbacks) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                JSACallbackTicketCaller.this.callbacks.onStart();
                if(callbacks != null) {
                    callbacks.onStart();
                }
            }
        };
        // The per-call callbacks' own handler is never consulted, so they run on the primary
        // receiver's thread, not their own.
        JSAThreadUtil.postOrRun(this.callbacks.getHandler(), r);
    }

    @Override
    public final void complete(@Nullable final T source, @Nullable final JSATicketCallbacks<? super T> callbacks) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The same result object reaches both receivers, primary first.
                JSACallbackTicketCaller.this.callbacks.onComplete(source);
                if(callbacks != null) {
                    callbacks.onComplete(source);
                }
            }
        };
        JSAThreadUtil.postOrRun(this.callbacks.getHandler(), r);
    }

    @Override
    public final void fail(@NonNull final Throwable error, @Nullable final JSATicketCallbacks<? super T> callbacks) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                JSACallbackTicketCaller.this.callbacks.onError(error);
                if(callbacks != null) {
                    callbacks.onError(error);
                }
            }
        };
        JSAThreadUtil.postOrRun(this.callbacks.getHandler(), r);
    }

    @Override
    public final void cancel(@Nullable final JSATicketCallbacks<? super T> callbacks) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                JSACallbackTicketCaller.this.callbacks.onCancel();
                if(callbacks != null) {
                    callbacks.onCancel();
                }
            }
        };
        JSAThreadUtil.postOrRun(this.callbacks.getHandler(), r);
    }
}
