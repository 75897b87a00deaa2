/*
 * Wraps event dispatch in the base model to time every dispatch and, while logging is on, count
 * fired events per registered listener and per property. A TickerRunnable calls logEvents every
 * mLogFrequency milliseconds. logEvents writes a verbose summary of those counts and the summed
 * dispatch time, then resets them. setLogging starts and stops that ticker, and every access to
 * the counters happens inside the base model's lock.
 */
package nz.co.meldavia.android.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.meldavia.android.event.JSAOnEventListener;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;
import nz.co.meldavia.android.log.JSAAndroidLogger;
import nz.co.meldavia.android.runnable.JSATickerRunnable;
import nz.co.meldavia.android.util.JSATimeUtil;

/**
 * A {@link JSAModel} that collects information about event frequency.
 */
public abstract class JSALoggedModel extends JSAModel {

    private static final long serialVersionUID = 9050360337025251390L;
    private static final String TAG = "JSALoggedModel";

    /**
     * The default frequency (in milliseconds) at which this model dispatches logs.
     */
    public static final int DEFAULT_LOG_FREQUENCY = 5000;

    /**
     * transient, so Java serialization skips the listener counts and the ticker, while
     * mPropertyEventCountMap is written with the model.
     */
    protected final transient Map<JSAOnEventListener<JSAPropertyChangeEvent>, Integer> mListenerEventCountMap =
            new HashMap<JSAOnEventListener<JSAPropertyChangeEvent>, Integer>();
    protected final Map<String, Integer> mPropertyEventCountMap =
            new HashMap<String, Integer>();
    protected final transient JSATickerRunnable mTimer;
    /**
     * Milliseconds; used both as the tick interval and as the period named in each summary.
     */
    protected final int mLogFrequency;
    /**
     * Sum of the time spent in super.dispatchEvent since the last summary.
     */
    protected long mDispatchDuration;
    protected boolean mLogging;

    public JSALoggedModel(final Context context) {
        this(context, DEFAULT_LOG_FREQUENCY);
    }

    public JSALoggedModel(final Context context, final int logFrequency) {
        super(context);
        this.mLogFrequency = logFrequency;
        // Logging starts off, so the ticker waits for setLogging to start it.
        this.mTimer = new TickerRunnable(mLogFrequency);
    }

    @Override
    public boolean dispatchEvent(final String property, final Object object) {
        synchronized (getLock()) {
            // Timing covers every dispatch, whether logging is on or off, and the sum is zeroed
            // only after a summary is written.
            final long start = System.currentTimeMillis();
            final boolean fired = super.dispatchEvent(property, object);
            mDispatchDuration += System.currentTimeMillis() - start;
            if (fired && mLogging) {
                // Each listener returned by getRegisteredListeners gains one per fired event;
                // dispatches that do not fire are not counted.
                final List<JSAOnEventListener<JSAPropertyChangeEvent>> listeners =
                        mListener.getRegisteredListeners();
                for (final JSAOnEventListener<JSAPropertyChangeEvent> listener : listeners) {
                    // A missing key starts the count at 1, so after three fired events a listener
                    // maps to 3.
                    final Integer count = mListenerEventCountMap.get(listener);
                    if (count == null) {
                        mListenerEventCountMap.put(listener, 1);
                    } else {
                        mListenerEventCountMap.put(listener, count + 1);
                    }
                }
                final Integer count = mPropertyEventCountMap.get(property);
                if (count == null) {
                    mPropertyEventCountMap.put(property, 1);
                } else {
                    mPropertyEventCountMap.put(property, count + 1);
                }
                return true;
            }
            return fired;
        }
    }

    /**
     * Logs event frequency since last reset.
     */
    protected void logEvents() {
        synchronized (getLock()) {
            // A summary needs logging on and at least one counted event; a tick with nothing
            // counted writes nothing and keeps the accumulated dispatch time.
            if (mLogging && mListenerEventCountMap.size() != 0 && mPropertyEventCountMap.size() != 0) {

                final Set<JSAOnEventListener<JSAPropertyChangeEvent>> listenerSet =
                        mListenerEventCountMap.keySet();
                final Set<String> propertySet = mPropertyEventCountMap.keySet();
                final List<String> logList = new ArrayList<String>(listenerSet.size() + 1);

                int totalEventCount = 0;
                for (final JSAOnEventListener<JSAPropertyChangeEvent> listener : listenerSet) {
                    final Integer count = mListenerEventCountMap.get(listener);
                    logList.add(listener.getClass().getSimpleName() + " : " + count);
                    totalEventCount += count;
                }

                for (final String property : propertySet) {
                    logList.add(property + " : " + mPropertyEventCountMap.get(property));
                }

                // The header goes in front once the total is known. Example: listeners A at 3 and
                // B at 2 give "onEvent called 5 times"; the total counts listener notifications,
                // not dispatches.
                logList.add(0, "In " + JSATimeUtil.humanReadableDuration(mLogFrequency) +
                        ", onEvent called " + totalEventCount + " " + (totalEventCount == 1 ?
                        "time" : "times") + " with total handling duration of " + mDispatchDuration +
                        "ms");

                for (final String line : logList) {
                    JSAAndroidLogger.instance().v(TAG, line);
                }

                // Reset so each summary covers only the interval since the previous one.
                mListenerEventCountMap.clear();
                mPropertyEventCountMap.clear();
                mDispatchDuration = 0;
            }
        }
    }

    /**
     * @return true if this model is dispatching logs, false otherwise.
     */
    public boolean getLogging() {
        return mLogging;
    }

    /**
     * Sets whether this model dispatches logs of event frequency.
     */
    public void setLogging(final boolean logging) {
        synchronized (getLock()) {
            // Setting the current value again does nothing, so the ticker is not started or
            // stopped twice.
            if (logging != mLogging) {
                this.mLogging = logging;
                if (mLogging) {
                    mTimer.start();
                } else {
                    // Turning logging off drops the counts gathered so far; the dispatch time is
                    // kept.
                    mListenerEventCountMap.clear();
                    mPropertyEventCountMap.clear();
                    mTimer.stop();
                }
            }
        }
    }

    protected class TickerRunnable extends JSATickerRunnable {

        public TickerRunnable(final long tickIntervalMillis) {
            super(tickIntervalMillis);
        }

        @Override
        public void tick() {
            logEvents();
        }
    }
}
