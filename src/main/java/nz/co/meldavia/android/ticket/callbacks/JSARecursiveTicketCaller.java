/*
 * Fans each event out to a list of child callers and reports it once to a caller built from the
 * given callbacks. With children present, each child gets join callbacks that count down from the
 * child count, and the final report forwards the event. With no children, the event goes straight
 * to the built caller. Null callbacks mean children still receive the event but nothing is
 * reported afterwards.
 */
package nz.co.meldavia.android.ticket.callbacks;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import nz.co.meldavia.android.ticket.JSATicketCallbacks;
import nz.co.meldavia.android.ticket.JSATicketCaller;

/**
 * This will call all on-started the child ticket callers on-started..
 * when all are on-started.. on-started will be called.. and on-completed from their callbacks..
 * on-completed will then be called on this.
 */
public class JSARecursiveTicketCaller<T> implements JSATicketCaller<T> {
    /**
     * Child callers that every event fans out to; its size when a join is created sets how many
     * reports that join waits for.
     */
    @NonNull private final List<JSATicketCaller<T>> callers = new ArrayList<>();

    public JSARecursiveTicketCaller() {
    }

    @Override
    public final void start(@Nullable final JSATicketCallbacks<? super T> callbacks) {
        // Wraps the callbacks in a JSACallbackTicketCaller so the final event runs on their
        // handler. Null callbacks yield a null caller, and no join is built.
        JSATicketCaller<T> caller = toCaller(callbacks);
        JSATicketCallbacks<? super T> counter = null;
        if(caller != null){
            counter = createJoinCallbacks(caller, callbacks);
        }
        // With no children there is nothing to wait for. The wrapper already targets the given
        // callbacks, so passing null keeps them from being notified twice.
        if(callers.size() == 0){
            if(caller != null) {
                caller.start(null);
            }
        }else{
            // Every child receives the same join object, or null when no callbacks were given, so
            // the children then run with no extra receiver.
            for(JSATicketCaller<T> childCaller:callers){
                childCaller.start(counter);
            }
        }
    }

    @Override
    public final void complete(@Nullable final T source, @Nullable final JSATicketCallbacks<? super T> callbacks) {
        JSATicketCaller<T> caller = toCaller(callbacks);
        JSATicketCallbacks<? super T> counter = null;
        if(caller != null){
            counter = createJoinCallbacks(caller, callbacks);
        }
        if(callers.size() == 0){
            if(caller != null) {
                caller.complete(source, null);
            }
        }else{
            for(JSATicketCaller<T> childCaller:callers){
                childCaller.complete(source, counter);
            }
        }
    }

    @Override
    public final void fail(@NonNull final Throwable error, @Nullable final JSATicketCallbacks<? super T> callbacks) {
        JSATicketCaller<T> caller = toCaller(callbacks);
        JSATicketCallbacks<? super T> counter = null;
        if(caller != null){
            counter = createJoinCallbacks(caller, callbacks);
        }
        if(callers.size() == 0){
            if(caller != null) {
                caller.fail(error, null);
            }
        }else{
            for(JSATicketCaller<T> childCaller:callers){
                childCaller.fail(error, counter);
            }
        }
    }

    @Override
    public final void cancel(@Nullable final JSATicketCallbacks<? super T> callbacks) {
        JSATicketCaller<T> caller = toCaller(callbacks);
        JSATicketCallbacks<? super T> counter = null;
        if(caller != null){
            counter = createJoinCallbacks(caller, callbacks);
        }
        if(callers.size() == 0){
            if(caller != null) {
                caller.cancel(null);
            }
        }else{
            for(JSATicketCaller<T> childCaller:callers){
                childCaller.cancel(counter);
            }
        }
    }

    /**
     * Returns null for null input, otherwise a caller whose primary receiver is the given
     * callbacks.
     */
    @Nullable
    private static JSATicketCaller toCaller(@Nullable JSATicketCallbacks callbacks){
        if(callbacks != null){
            if(callbacks == null){
                return new JSACallbackTicketCaller<>(null);
            }else{
                return new JSACallbackTicketCaller<>(callbacks);
            }
        }else{
            return null;
        }
    }

    @NonNull
    private JSATicketCallbacks<T> createJoinCallbacks(@NonNull final JSATicketCaller<T> caller, @Nullable final JSATicketCallbacks<? super T> callbacks){
        // The join needs the callbacks' handler. The public methods only call this after toCaller
        // returned non-null, which means the callbacks were non-null.
        if(callbacks == null){
            throw new IllegalStateException("on called caller cannot be non-null if there are no on called callbacks to call");
        }
        Handler handler = callbacks.getHandler();
        // An atomic counter keeps the countdown exact when children report from different threads.
        final AtomicInteger counter = new AtomicInteger(callers.size());
        // passes the event on to the caller once every child caller has reported back
        return new JSASimpleTicketCallbacks<T>(handler){
            @Override
            public final void onStart() {
                // Only the report that reaches exactly zero forwards anything; extra reports drive
                // the count negative and are dropped.
                if(0 == counter.decrementAndGet()) {
                    caller.start(null);
                }
            }

            @Override
            public final void onComplete(@Nullable T result) {
                if(0 == counter.decrementAndGet()) {
                    // The result forwarded is the last reporting child's, not a merge of all the
                    // children's results.
                    caller.complete(result, null);
                }
            }

            @Override
            public final void onError(@NonNull Throwable error) {
                if(0 == counter.decrementAndGet()) {
                    caller.fail(error, null);
                }
            }

            @Override
            public final void onCancel() {
                if(0 == counter.decrementAndGet()) {
                    caller.cancel(null);
                }
            }
        };
    }
}
