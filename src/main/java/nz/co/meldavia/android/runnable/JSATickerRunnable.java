package nz.co.meldavia.android.runnable;

import android.os.Handler;
import android.os.SystemClock;

/**
 * This class allows you to set a repeating runnable with a delay
 * <p/>
 * Call start() to schedule the first tick; it stops by itself once the maximum number of ticks is reached.
 */
public abstract class JSATickerRunnable implements Runnable
{
    // Store variables for the runnable
    private Handler handler;
    private long interval;
    private int maxTicks;
    private int count;

    private boolean running;

    /**
     * Create a runnable that ticks every x milliseconds
     *
     * @param interval The milliseconds between ticks
     */
    public JSATickerRunnable(long interval)
    {
        this(new Handler(), interval, -1);
    }

    public JSATickerRunnable(Handler handler, long interval)
    {
        this(handler, interval, -1);
    }

    /**
     * A maxTicks of -1 means tick forever; any other negative value, a null handler or a negative
     * interval is rejected.
     */
    public JSATickerRunnable(Handler handler, long interval, int maxTicks)
    {
        if (handler == null || interval < 0)
            throw new IllegalArgumentException();

        if (maxTicks < -1)
            throw new IllegalArgumentException();

        this.handler = handler;
        this.interval = interval;
        this.maxTicks = maxTicks;
    }

    @Override
    public void run()
    {
        // Check that the system has it running.
        if (!running)
            return;

        // Add to the total count.
        this.count++;

        // Call the ontick action
        onTick();

        // Check if it needs to be rescheduled
        if (hasMoreTicks())
        {
            scheduleNext();

        } else
        {
            stop();
        }
    }

    /**
     * Method to reschedule the ticker
     */
    private void scheduleNext()
    {
        // Posts against uptime, so the interval does not advance while the device is in deep
        // sleep.
        long uptimeMillis = SystemClock.uptimeMillis() + this.interval;
        handler.postAtTime(this, uptimeMillis);
    }

    /**
     * Use this method to set the start of the ticker
     */
    public final void start()
    {
        // Calling start while already running does nothing, so no second chain of ticks is
        // scheduled.
        if (!this.running)
        {
            this.running = true;

            // With maxTicks 0 no tick is ever scheduled and the ticker stops straight away.
            if (!hasMoreTicks())
                stop();
            else
            {
                scheduleNext();
            }
        }
    }

    public final void stop()
    {
        if (this.running)
        {
            // The flag is cleared first, so a tick already posted returns early even if removal
            // misses it.
            this.running = false;

            // Remove from handler
            this.handler.removeCallbacks(this);

            // Set the count to 0 for reuse
            this.count = 0;
        }
    }

    private boolean hasMoreTicks()
    {
        return maxTicks == -1 || count < maxTicks;
    }

    /**
     * Called on each tick
     */
    public abstract void onTick();

    public final long getInterval()
    {
        return interval;
    }

    /**
     * A ticker that ticks once and forwards the tick to a listener.
     */
    public static class SimpleTicker extends JSATickerRunnable
    {
        private final OnTickListener listener;

        public SimpleTicker(Handler handler, long interval, OnTickListener listener)
        {
            super(handler, interval, 1);

            if (listener == null)
                throw new IllegalArgumentException();

            this.listener = listener;
        }

        @Override
        public final void onTick()
        {
            listener.onTick();
        }
    }

    /**
     * Callback for each tick
     */
    public interface OnTickListener
    {
        void onTick();
    }
}
