/*
 * Registers one platform broadcast receiver on the application context for a set of action strings
 * and forwards each received intent to a JSABroadcastReceiver callback, together with its action.
 * Registration happens inside the constructor, which gets the platform receiver from
 * createReceiver so that subclasses can change how delivery works. The callback field is assigned
 * before that call, so an overriding receiver can reach the callback through getReceiver.
 */
package nz.co.meldavia.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

@Deprecated
public class JSABroadcastHandler implements JSABroadcastActionProvider {

    private final JSABroadcastReceiver receiver;
    private final Set<String> actions;

    public JSABroadcastHandler(final Context context, final JSABroadcastReceiver receiver, final String... actions) {
        // Both arguments are required, and a null one fails with IllegalArgumentException before
        // anything is registered.
        if (context == null || receiver == null) {
            throw new IllegalArgumentException();
        }
        context.getApplicationContext();
        this.receiver = receiver;

        // The receiver built here is registered with the application context for the given actions.
        final IntentFilter filter = new IntentFilter();
        for (final String action : actions) {
            filter.addAction(action);
        }
        // From TIRAMISU on, RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver;
        // below that level the two-argument form is used, which takes no export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(createReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(createReceiver(), filter);
        }

        // Copying the actions into a set collapses duplicate action strings to one entry.
        this.actions = new HashSet<>();
        for (final String action : actions) {
            this.actions.add(action);
        }
    }

    /**
     * The constructor calls this once, so the receiver it returns is the one the platform holds;
     * it hands intent.getAction() and the intent to the stored callback.
     */
    protected BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                receiver.onBroadcast(intent.getAction(), intent);
            }
        };
    }

    public final synchronized void synchronize() {

    }

    /**
     * Returns the callback given to the constructor; the method is final, so subclasses read it
     * but cannot replace it.
     */
    protected final JSABroadcastReceiver getReceiver() {
        return this.receiver;
    }

}
