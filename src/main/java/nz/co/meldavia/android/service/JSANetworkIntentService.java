package nz.co.meldavia.android.service;

/**
 * An abstract IntentService which holds a wakeLock for the given service.
 */
public abstract class JSANetworkIntentService extends JSAAwakeIntentService
{
    protected JSANetworkIntentService(String tag, int maxRunning, ThreadType threadType, long tickInterval)
    {
        super(tag, maxRunning, threadType, tickInterval);
    }

}
