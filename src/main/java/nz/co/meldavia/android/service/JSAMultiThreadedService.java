package nz.co.meldavia.android.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import nz.co.meldavia.android.runnable.JSATickerRunnable;
import nz.co.meldavia.android.util.JSAObjectUtil;

/**
 * A service that handles intents on several threads at once.
 * <p/>
 * There are 2 thread types:
 * <ul>
 * <li> <code>THREAD</code> - standard threads
 * <li> <code>HANDLER_THREAD</code> - Handler Threads (kept in a pool for reuse)
 * </ul>
 */
public abstract class JSAMultiThreadedService extends Service implements JSAStoppableProcess
{
    private String tag;
    /**
     * Idle handler threads kept for reuse.
     */
    private List<TimedHandlerThread> threads;
    /**
     * A list of intents that are in the running state. used to determine state of service
     */
    private List<Intent> runningIntents;
    /**
     * A separate queue for intents that are waiting for a running slot to free up
     */
    private Queue<Intent> pendingIntents;

    /**
     * The number of intents running before further intents are queued or ignored
     */
    private int maxRunning;

    /**
     * The last startID given for onStartCommand allows us to use this at the end
     */
    private int startId;

    protected JSAMultiThreadedService(String tag, int maxRunning, ThreadType threadType, long tickInterval)
    {
        this.tag = tag;
        this.maxRunning = maxRunning;
        this.threadType = threadType;
        this.tickInterval = tickInterval;
        this.lock = new Object();
        this.threads = new ArrayList<TimedHandlerThread>();
        this.runningIntents = new ArrayList<Intent>();
        this.pendingIntents = new LinkedList<Intent>();
        this.handler = new Handler();
    }

    /**
     * We have no use for this, so we're going to return null.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * A custom tag assigned to the service.
     */
    public final String getTag()
    {
        return tag;
    }

    /**
     * Get the number of intents that are currently pending dispatch to a thread
     */
    public final int getPendingCount()
    {
        return pendingIntents.size();
    }

    /**
     * Get the number of intents that are currently running
     */
    public final int getRunningCount()
    {
        return runningIntents.size();
    }

    /**
     * Get the number of pooled threads
     */
    public final int getThreadCount()
    {
        return threads.size();
    }

    /**
     * Description of the service, used as the name of its handler threads
     */
    protected String getDescription()
    {
        return JSAMultiThreadedService.class.getSimpleName() + " [" + tag + "]";
    }

    /**
     * Runs the intent if fewer than the maximum are running, queues it when flags are set,
     * and otherwise marks it so that it is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Service.onStartCommand calls onStart, which subclasses override
        super.onStartCommand(intent, flags, startId);

        // Save the start ID for later
        this.startId = startId;

        boolean runIntent;
        // Lock for the start up for the intent queue
        synchronized (lock)
        {
            // Get to check if the intent is running
            runIntent = runningIntents.size() < maxRunning;
            if (runIntent)
            {
                runningIntents.add(intent);
            }

            // Intents that can't run now are only queued when flags are set
            boolean queueIntent = !runIntent ? flags != 0 || pendingIntents.size() < 0 : false;
            if (queueIntent)
            {
                pendingIntents.add(intent);
            } else if (!runIntent)
            {
                // An intent that can neither run nor queue is tagged so handlers skip it, yet it
                // is still kept.
                intent.setAction("JSAMultiThreadedService_IgnoreIntentAction");
            }
        }

        // To prevent locks. Process outside of the synchronized part.
        if (runIntent)
        {
            dispatch(intent);
        }

        return START_NOT_STICKY;
    }

    private Thread dispatch(final Intent intent)
    {
        Thread intentThread;
        if (threadType == ThreadType.HANDLER_THREAD)
        {
            intentThread = dispatchToHandlerThread(intent);

        } else
        {
            // Now run the action
            intentThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // This lowers the priority of the new thread, not of the calling thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    try
                    {
                        if (!JSAObjectUtil.areEqual(intent.getAction(), "JSAMultiThreadedService_IgnoreIntentAction"))
                            onHandleIntent(intent);

                    } finally
                    {
                        boolean stop;
                        synchronized (lock)
                        {
                            stop = removeRunningIntent(intent);
                            // Work is chained only while the service is not idle; an idle service
                            // shuts down instead.
                            if (!stop)
                            {
                                startNextQueued();
                            }
                        }

                        if (stop)
                        {
                            shutdown();
                        }
                    }
                }
            });
            intentThread.start();
        }

        return intentThread;
    }

    private TimedHandlerThread dispatchToHandlerThread(Intent intent)
    {
        TimedHandlerThread thread = null;

        // Get a thread
        synchronized (lock)
        {
            // Reuses a pooled thread first; its ticker is stopped so it is not retired while busy.
            if (threads.size() != 0)
            {
                // Take the first pooled thread
                thread = threads.remove(0);

                // Stop its Ticker until it finishes
                thread.stopTicker();
            }
        }

        // If no thread is available, we'll fire one off and get started
        if (thread == null)
        {
            // Fire off another handler
            thread = new TimedHandlerThread();
            thread.start();
        }

        // So by now we should have a thread running with HandlerThread.
        ServiceHandler serviceHandler = new ServiceHandler(thread.getLooper());
        Message msg = serviceHandler.obtainMessage(0, intent);
        serviceHandler.sendMessage(msg);

        return thread;
    }

    /**
     * Actions to run when process is finished
     */
    protected void finishIntent(Looper looper, Intent intent)
    {
        // We'll first get the current running thread
        TimedHandlerThread thread = (TimedHandlerThread) Thread.currentThread();

        // Now we detect if it's a keep alive thread
        boolean keepAlive = thread.getInterval() != 0;

        // Declared outside the synchronized block so shutdown can run without the lock
        boolean finished;

        synchronized (lock)
        {
            // Add the thread back to the pool so it can be reused later on
            if (keepAlive)
            {
                // The thread is pooled before the next queued intent is dispatched, so that
                // dispatch can pick this very thread.
                threads.add(thread);
            }

            // Now we will remove this intent from the running list
            finished = removeRunningIntent(intent);
            // Relaunch the ticker only if the thread is kept alive and the service isn't finished
            boolean reLaunchTick = (keepAlive && !finished);

            // Fire off the next available item in the queue
            Thread bound = !finished ? startNextQueued() : null;

            // Check whether the next queued intent was given to this same thread
            boolean sameThread = thread == bound;

            // If this thread got more work, it needs no ticker
            if (sameThread)
            {
                reLaunchTick = false;
            }

            // Now we know if we should relaunch the ticker, let's do that
            if (reLaunchTick)
            {
                // relaunch the ticker
                thread.startTicker();
            }

            // Stop the looper if the thread is neither kept alive nor reused
            if (!reLaunchTick && !sameThread)
            {
                // Quitting lets the thread end; a reused thread must keep its looper for the
                // message just sent.
                looper.quit();
            }
        }

        // Stop the service
        if (finished)
        {
            shutdown();
        }
    }

    /**
     * Remove from the running.
     */
    final boolean removeRunningIntent(Intent intent)
    {
        synchronized (lock)
        {
            runningIntents.remove(intent);

            return isIdle();
        }
    }

    /**
     * Cleanup the threads then kill the service
     */
    final void shutdown()
    {
        // Pooled threads are quit and their tickers stopped so none outlives the service.
        synchronized (lock)
        {
            // Stop every pooled thread
            for (TimedHandlerThread thread : threads)
            {
                // Kill thread looper
                if (thread.getLooper() != null)
                    thread.getLooper().quit();

                // Stop ticker
                thread.stopTicker();
            }

            // Clear the threads / intents as the process is complete.
            threads.clear();
            // Clear runners
            runningIntents.clear();
            // Clear pending intents
            pendingIntents.clear();
        }

        // As we're now done with the intents lets stop the service.
        stopSelf(startId);
    }

    /**
     * Clear the intents
     *
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        synchronized (lock)
        {
            // destroy pending, they won't get run anyway
            pendingIntents.clear();
        }
    }

    /**
     * Method to run the next Queued Item.
     */
    final Thread startNextQueued()
    {
        Intent newQueued;
        synchronized (lock)
        {
            // dont process no more
            if (pendingIntents.size() == 0)
            {
                return null;
            }

            // If it has a new item queued, let's remove it from the queue
            newQueued = pendingIntents.remove();
            // Add to the running intents
            runningIntents.add(newQueued);
        }

        // dispatch the intent, with it now running.
        return dispatch(newQueued);
    }

    /**
     * Is the service completely inactive
     */
    protected boolean isIdle()
    {
        return false;
    }

    public static class OnRunIntentAction
    {

    }

    public interface OnRunIntentListener
    {

    }

    public static class OnQueueIntentAction
    {

    }

    public interface OnQueueIntentListener
    {

    }

    protected abstract void onHandleIntent(Intent intent);

    private ThreadType threadType;

    private long tickInterval;

    public enum ThreadType
    {
        HANDLER_THREAD, THREAD
    }

    /**
     * Object to lock on while modifying
     */
    Object lock;

    private Handler handler;

    /**
     * A pooled handler thread. Once its ticker fires, it leaves the pool
     * and the service is stopped if it is idle.
     */
    private final class TimedHandlerThread extends HandlerThread implements JSATickerRunnable.OnTickListener
    {
        /**
         * Created with the service's tick interval and handler, so each pooled thread expires once
         * after that delay.
         */
        private final JSATickerRunnable.SimpleTicker ticker = new JSATickerRunnable.SimpleTicker(handler, tickInterval, this);
        private JSAMultiThreadedService service;

        public TimedHandlerThread()
        {
            super(getDescription(), Process.THREAD_PRIORITY_BACKGROUND);

            // Store the service for handling in non-static inner classes
            this.service = JSAMultiThreadedService.this;
        }

        public final long getInterval()
        {
            return ticker.getInterval();
        }

        public final void startTicker()
        {
            ticker.start();
        }

        public final void stopTicker()
        {
            ticker.stop();
        }

        /**
         * The ticker runs this method when the thread has been idle for the tick interval.
         * The thread is removed from the pool and the service is shut down if it is idle.
         */
        @Override
        public final void onTick()
        {
            boolean shutdown;
            synchronized (service.lock)
            {
                // Remove self from list.
                if (service.threads.remove(this))
                {
                    quitLooper();
                }

                // Check if the service is still idle
                shutdown = service.isIdle();
            }

            // Shut down the service if it's idle
            if (shutdown)
            {
                service.shutdown();
            }
        }

        /**
         * Quit this thread's looper
         */
        private void quitLooper()
        {
            if (this.getLooper() != null)
                this.getLooper().quit();
        }
    }

    @SuppressLint("HandlerLeak")
    private final class ServiceHandler extends Handler
    {
        private JSAMultiThreadedService service;

        public ServiceHandler(Looper looper)
        {
            super(looper);

            // Store the service for handling in non-static inner classes
            this.service = JSAMultiThreadedService.this;
        }

        @Override
        public final void handleMessage(Message msg)
        {
            Intent intent = (Intent) msg.obj;
            try
            {
                if (!JSAObjectUtil.areEqual(intent.getAction(), "JSAMultiThreadedService_IgnoreIntentAction"))
                    onHandleIntent(intent);
            } finally
            {
                // Always reports completion, even when the handler throws, so pool and running
                // list stay consistent.
                service.finishIntent(getLooper(), intent);
            }
        }
    }
}
