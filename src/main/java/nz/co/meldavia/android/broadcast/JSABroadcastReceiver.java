/*
 * Callback that handlers invoke with each received broadcast's action and intent.
 */
package nz.co.meldavia.android.broadcast;

import android.content.Intent;

@Deprecated
public interface JSABroadcastReceiver {

    void onBroadcast(String action, Intent broadcast);

}
