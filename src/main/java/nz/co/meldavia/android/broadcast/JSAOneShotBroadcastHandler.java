package nz.co.meldavia.android.broadcast;

import android.content.Intent;

/**
 * Handler meant to finish once isDone reports true.
 */
@Deprecated
public abstract class JSAOneShotBroadcastHandler extends JSABroadcastHandler {

    protected static class InternalBroadcastReceiver implements JSABroadcastReceiver {
        @Override
        public final void onBroadcast(final String action, final Intent broadcast) {
            final JSAOneShotBroadcastHandler broadcastHandler = null;
            // The handler local is always null, so this call throws NullPointerException on every
            // broadcast.
            if (broadcastHandler.isDone()) {
                broadcastHandler.synchronize();
            }
        }
    }

    protected JSAOneShotBroadcastHandler() {
        // Passes a null context, so the superclass constructor always throws
        // IllegalArgumentException.
        super(null, null, (String[]) null);
    }

    protected abstract boolean isDone();

}
