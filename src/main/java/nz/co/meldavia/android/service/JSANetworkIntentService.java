package nz.co.meldavia.android.service;

/**
 * An abstract IntentService which holds a wakeLock for the given service.
 */
public abstract class JSANetworkIntentService extends JSAAwakeIntentService
{

}
