package nz.co.meldavia.android.service;

/**
 * An intent service that can handle several intents in parallel.
 * It stops itself as soon as no intents are pending or running and no threads remain.
 */
public abstract class JSAMultiThreadedIntentService extends JSAMultiThreadedService
{
    protected JSAMultiThreadedIntentService(String tag, int maxRunning, ThreadType threadType, long tickInterval)
    {
        super(tag, maxRunning, threadType, tickInterval);
    }

    @Override
    protected final String getDescription()
    {
        return JSAMultiThreadedIntentService.class.getSimpleName() + " [" + getTag() + "]";
    }

    /**
     * In an IntentService, if it isn't doing anything then it should close up shop.
     */
    @Override
    protected final boolean isIdle()
    {
        return getPendingCount() == 0 && getRunningCount() == 0 && getThreadCount() == 0;
    }
}
