/*
 * Keeps the CPU awake while this multithreaded intent service lives. Each onStart acquires a
 * partial wake lock if it is not already held, and onDestroy releases it if held. Both calls share
 * one lock, created lazily and named after the service description. A debug flag, off here, adds
 * logging and a ticker that reports elapsed run time.
 */
package nz.co.meldavia.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import nz.co.meldavia.android.runnable.JSATickerRunnable;
import nz.co.meldavia.android.util.JSALogUtil;
import nz.co.meldavia.android.util.JSATimeUtil;

/**
 * An abstract IntentService which holds a wakeLock for the given service.
 *
 * The wake-lock is acquired when the service starts and released when it is destroyed.
 */
public abstract class JSAAwakeIntentService extends JSAMultiThreadedIntentService
{
    String label;
    long startTime;

    private static final boolean DEBUG = false;

    private JSATickerRunnable ticker;

    private String wakeLockName;
    private PowerManager.WakeLock wakeLock;

    protected JSAAwakeIntentService(String tag, int maxRunning, ThreadType threadType, long tickInterval)
    {
        super(tag, maxRunning, threadType, tickInterval);
        // getDescription is final in the intent-service parent and reads the tag the super
        // constructor already stored.
        this.wakeLockName = getDescription();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        // Acquire only when not held: with reference counting on, each extra acquire would need
        // its own release, but onDestroy releases once.
        if (!getWakeLock(getApplicationContext()).isHeld())
        {
            getWakeLock(getApplication()).acquire();
        }

        startTime = System.currentTimeMillis();
        if (DEBUG)
        {
            JSALogUtil.log("acquiring wake lock (" + label + ")", getClass());
            // Debug Ticker
            ticker = new JSATickerRunnable(0L)
            {
                @Override
                public final void onTick()
                {
                    JSALogUtil.log("service running for " + JSATimeUtil.formatDuration(System.currentTimeMillis() - startTime) + " (" + label + ")", JSAAwakeIntentService.class, getClass());
                }
            };
            // Interval zero and no tick limit, so it logs repeatedly until onDestroy stops it.
            ticker.start();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (getWakeLock(getApplicationContext()).isHeld())
            getWakeLock(getApplicationContext()).release();

        if (DEBUG)
        {
            // startTime stays zero if onStart never ran, so the logs are skipped then.
            if (startTime != 0)
            {
                JSALogUtil.log("releasing wake lock (" + label + ")", getClass());

                JSALogUtil.log("service run for " + JSATimeUtil.formatDuration(System.currentTimeMillis() - startTime) + " (" + label + ")", getClass());

                if (ticker != null)
                    ticker.stop();
            }
        }
    }

    /**
     * Get the wake lock, creating it on first use
     */
    private synchronized PowerManager.WakeLock getWakeLock(Context context)
    {
        // Synchronized so concurrent callers create only one lock; later calls ignore the context
        // argument.
        if (wakeLock != null)
        {
            return wakeLock;
        } else
        {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.wakeLockName);
            wakeLock.setReferenceCounted(true);
            return wakeLock;
        }
    }
}
