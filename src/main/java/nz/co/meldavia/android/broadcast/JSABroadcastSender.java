/*
 * Static helper that sends an intent as an ordinary broadcast through the given context.
 */
package nz.co.meldavia.android.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

@Deprecated
public abstract class JSABroadcastSender {

    public static void send(@NonNull final Context context, @NonNull final Intent intent) {
        // The @NonNull annotation is not enforced at runtime, so a null context is rejected here
        // with a message.
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        context.sendBroadcast(intent);
    }

}
