/*
 * Declares an abstract service with an inner handler that reads each message's payload object and
 * takes no further action.
 */
package nz.co.meldavia.android.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Handler;
import android.os.Message;

public abstract class JSASingleThreadedService extends Service
{
    @SuppressLint("HandlerLeak")
    protected final class ServiceHandler extends Handler
    {
        @Override
        public final void handleMessage(Message msg)
        {
            Object obj = msg.obj;
        }
    }
}
