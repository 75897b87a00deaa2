/*
 * Abstract handler that always uses its own internal callback. On every broadcast that callback
 * asks the subclass, through isDone, whether it has finished, and calls synchronize when it has.
 */
package nz.co.meldavia.android.broadcast;

import android.content.Context;
import android.content.Intent;

@Deprecated
public abstract class JSAOneShotBroadcastHandler extends JSABroadcastHandler {

    protected static class InternalBroadcastReceiver implements JSABroadcastReceiver {
        private JSAOneShotBroadcastHandler handler;

        @Override
        public final void onBroadcast(final String action, final Intent broadcast) {
            final JSAOneShotBroadcastHandler broadcastHandler = this.handler;
            if (broadcastHandler.isDone()) {
                broadcastHandler.synchronize();
            }
        }
    }

    /**
     * The back reference can only be set after super returns, because the receiver object has to
     * exist before the base constructor registers it.
     */
    protected JSAOneShotBroadcastHandler(final Context context, final String... actions) {
        super(context, new InternalBroadcastReceiver(), actions);
        ((InternalBroadcastReceiver) getReceiver()).handler = this;
    }

    /**
     * Subclasses report completion here, and it is checked on each broadcast.
     */
    protected abstract boolean isDone();

}
