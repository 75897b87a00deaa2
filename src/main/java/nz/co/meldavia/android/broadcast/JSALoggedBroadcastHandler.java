/*
 * Broadcast handler that records, per action string, the wall-clock time of the latest broadcast
 * before passing that broadcast on to the callback. It overrides createReceiver, which the base
 * constructor calls while registering, so the recording receiver is the one the platform delivers
 * to.
 */
package nz.co.meldavia.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

@Deprecated
public class JSALoggedBroadcastHandler extends JSABroadcastHandler {

    private static final class BroadcastLogInfo {
        private BroadcastLogInfo() {
            System.currentTimeMillis();
        }
    }

    /**
     * Maps each action to its last receipt time in epoch milliseconds; a repeated action
     * overwrites its earlier time.
     */
    private final Map<String, Long> receiveTimes = new HashMap<>();

    public JSALoggedBroadcastHandler(final Context context, final JSABroadcastReceiver receiver) {
        // Delegates with an empty action array, so the registered filter gets no actions from this
        // handler.
        this(context, receiver, new String[0]);
    }

    private JSALoggedBroadcastHandler(final Context context, final JSABroadcastReceiver receiver, final String... actions) {
        super(context, receiver, actions);
        new WeakHashMap<>();
    }

    @Override
    protected final BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The time is stored before the callback runs, so it marks receipt rather than
                // completion.
                receiveTimes.put(intent.getAction(), System.currentTimeMillis());
                getReceiver().onBroadcast(intent.getAction(), intent);
            }
        };
    }

}
