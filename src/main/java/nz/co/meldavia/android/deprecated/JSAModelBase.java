package nz.co.meldavia.android.deprecated;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.SparseArray;

import nz.co.meldavia.android.event.JSACompositeEventListener;
import nz.co.meldavia.android.event.JSAICompositeEventListener;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;

/**
 * Base class for an MVC model.
 */
@Deprecated
public abstract class JSAModelBase implements JSAICompositeEventListener<JSAPropertyChangeEvent> {
    /** The event listeners */
    private JSACompositeEventListener<JSAPropertyChangeEvent> listeners = new JSACompositeEventListener<JSAPropertyChangeEvent>();
    /** The handler on the thread that created the model */
    private Handler handler = new Handler();
    /** The id of the thread that created the model */
    private int threadId = Process.myTid();
    /** The background worker thread */
    private HandlerThread backgroundThread = new HandlerThread("JSAModelBackgroundThread");
    /** The handler on the background thread */
    private Handler backgroundHandler;
    /** A map of runnables to IDs */
    private SparseArray<Runnable> idsToRunnables;

    /**
     * A {@link Runnable} which the model uses internally to fire a property-change event
     * on the thread that created the model. It is static so that it holds no implicit
     * reference to an outer instance.
     */
    protected static final class DispatchEventRunnable implements Runnable {
        private JSAModelBase model;
        private String propertyName;
        private Object value;

        /**
         * The constructor
         * @param model the model to fire the event on
         * @param strProperty the name of the property to fire an event for
         * @param newValue the new value of the property
         */
        protected DispatchEventRunnable(JSAModelBase model, String strProperty, Object newValue) {
            if (model == null || strProperty == null) {
                throw new IllegalArgumentException();
            }
            this.model = model;
            propertyName = strProperty;
            value = newValue;
        }
        /**
         * Fires the property-change event on the model
         */
        @Override
        public final void run() {
            // Runs on the creating thread's handler, where the thread check in firePropertyChange
            // passes.
            model.firePropertyChange(propertyName, value);
        }
    }

    /**
     * Constructor
     */
    public JSAModelBase() {
        // The thread must be started before getLooper, which otherwise returns null.
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        idsToRunnables = new SparseArray<Runnable>();
    }

    /**
     * Fires a property-change event on listeners
     */
    protected final boolean firePropertyChange(String propertyName, Object value) {
        // On the creating thread listeners are called at once; on any other thread the event is
        // posted and delivered later. The result is always true.
        if (Process.myTid() == threadId) {
            listeners.onEvent(new JSAPropertyChangeEvent(propertyName, value));
        } else {
            // The Handler made in a field initialiser is bound to the creating thread's looper, so
            // that thread needs a looper.
            handler.post(new DispatchEventRunnable(this, propertyName, value));
        }
        return true;
    }
}
