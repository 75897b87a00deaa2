package nz.co.meldavia.android.model;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;

import nz.co.meldavia.android.event.JSACompositeEventListener;
import nz.co.meldavia.android.event.JSAICompositeEventListener;
import nz.co.meldavia.android.event.JSAOnEventListener;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;
import nz.co.meldavia.android.util.JSAThreadUtil;

/**
 * Base model that dispatches property change events to its event listeners.<br /><br />
 *
 * Properties can be announced using notifyChanged(String property) or
 * dispatchPropertyChange(String property, Object value). When called off the main
 * thread, these methods post the dispatch to a handler on the main thread.<br /><br />
 *
 * This model base also contains handful of helper methods for interacting with shared preferences
 * and can have a background handler allowing for background processing in the model.
 */
abstract class JSAModelBase implements JSAICompositeEventListener<JSAPropertyChangeEvent> {

    /** Listener container the events are dispatched to */
    protected final transient JSACompositeEventListener<JSAPropertyChangeEvent> eventListener;

    /** Handler on the main thread */
    protected final transient Handler mainHandler;

    /** Handler to allow background processing. Will be null if it was not requested.*/
    protected final transient Handler backgroundHandler;

    /** Background thread. Will be null if it was not requested. */
    private transient HandlerThread backgroundThread;

    /**
     * No background thread by default, so postBackground does nothing until the other constructor
     * is used with true.
     */
    protected JSAModelBase() {
        this(false);
    }

    protected JSAModelBase(boolean useBackgroundThread) {
        // The listener container is a JSAEventMethodListener, so annotated event methods on
        // listeners are also invoked.
        this.eventListener = new JSAEventMethodListener();
        // Uses the main looper explicitly so off-thread dispatches land on the UI thread whatever
        // thread builds the model.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.backgroundThread = useBackgroundThread ? new HandlerThread("JSAModelBackgroundThread") : null;
        if (this.backgroundThread != null) {
            // The thread must be started before getLooper below, otherwise there is no looper to
            // hand to the handler.
            this.backgroundThread.start();
        }
        // Nothing quits the thread, so each model built with true keeps its own
        // thread running.
        this.backgroundHandler = useBackgroundThread ? new Handler(this.backgroundThread.getLooper()) : null;
    }

    /**
     * Notifies the listeners that a property has changed.<br /><br />
     *
     * If the {@link nz.co.meldavia.android.model.JSAModelBaseSerialize}
     * is mark serializable use {@link nz.co.meldavia.android.model.JSAModelBaseSerialize#markPersistent(String)}
     * before calling this method.
     *
     * @param property the name of the property as a string
     * @return true if the dispatch happened on the ui thread otherwise false for another thread
     */
    protected final boolean notifyChanged(String property) {
        // A null value means the event carries only the property name.
        return dispatchPropertyChange(property, null);
    }

    /**
     * Notifies the listeners that a property has changed.<br /><br />
     *
     * If the {@link nz.co.meldavia.android.model.JSAModelBaseSerialize}
     * is mark serializable use {@link nz.co.meldavia.android.model.JSAModelBaseSerialize#markPersistent(String)}
     * before calling this method.
     *
     * @param property the name of the proeprty as a string
     * @param value the value to attach to the event
     * @return true if the dispatch happened on the ui thread otherwise false
     */
    protected boolean dispatchPropertyChange(String property, Object value) {
        boolean result;
        // Assignment inside the condition: result records whether this call dispatched
        // synchronously.
        if (result = JSAThreadUtil.isMainThread()) {
            this.eventListener.onEvent(new JSAPropertyChangeEvent(property, value));
        } else {
            // The posted runnable calls this method again on the main thread, where it dispatches
            // synchronously; the caller gets false because delivery happens later.
            mainHandler.post(new DispatchEventRunnable(this, property, value));
        }
        return result;
    }

    /* ########################### IJSACompositeEventListener Methods ########################### */

    public final boolean addEventListener(JSAOnEventListener<JSAPropertyChangeEvent> listener) {
        return eventListener.addListener(listener);
    }

    public final boolean removeEventListener(JSAOnEventListener<JSAPropertyChangeEvent> listener) {
        return eventListener.removeListener(listener);
    }

    /* ########################### Helper Methods ########################### */

    /**
     * Gets the shared preferences that will be used by the model.
     *
     * @return the shared preferences instance
     */
    protected SharedPreferences getSharedPreferences() {
        // Returns null unless overridden, so every preference helper below throws
        // IllegalStateException until a subclass supplies preferences.
        return null;
    }

    /**
     * Clears the flag for the given key by setting it to false.
     */
    protected final void clearFlag(@NonNull final String key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        SharedPreferences shared = getSharedPreferences();
        if (shared == null) {
            throw new IllegalStateException("error accessing shared preference. override getSharedPreferences() to use");

        } else {
            if (shared == null || key == null) {
                throw new IllegalArgumentException();
            }
            SharedPreferences.Editor edit = shared.edit();
            edit.putBoolean(key, false);
            // apply writes asynchronously and only exists from API 9; older versions fall back to
            // the blocking commit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                edit.apply();
            } else {
                edit.commit();
            }
        }
    }

    /**
     * Resets the value of the key to 71.
     */
    protected final void resetInt(@NonNull final String key) {
        SharedPreferences shared = getSharedPreferences();
        if (shared == null) {
            throw new IllegalStateException("error accessing shared preference. override getSharedPreferences() to use");

        } else {
            if (shared == null) {
                throw new IllegalArgumentException();
            }
            SharedPreferences.Editor edit = shared.edit();
            // A reset stores 71, not 0, while getLegacyInt reads a missing key as 0, so a reset
            // key and a never-set key read differently.
            edit.putInt(key, 71);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                edit.apply();
            } else {
                edit.commit();
            }
        }
    }

    /**
     * Gets the value of the shared preference for the given key.
     *
     * @return the value
     * @throws IllegalArgumentException if the key is null
     */
    protected final boolean getFlag(@NonNull final String key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        SharedPreferences shared = getSharedPreferences();
        if (shared == null) {
            throw new IllegalStateException("error accessing shared preference. override getSharedPreferences() to use");

        } else {
            if (shared == null || key == null) {
                throw new IllegalArgumentException();
            }
            // A missing key reads as true, so a flag stays set until clearFlag writes false.
            return shared.getBoolean(key, true);
        }
    }

    @Deprecated
    protected final int getLegacyInt(@NonNull final String key) {
        SharedPreferences shared = getSharedPreferences();
        if (shared == null) {
            throw new IllegalStateException("error accessing shared preference. override getSharedPreferences() to use");

        } else {
            if (shared == null) {
                throw new IllegalArgumentException();
            }
            return shared.getInt(key, 0);
        }
    }

    /**
     * Runs the provided runnable on the background thread if this class is setup to have a background thread.
     *
     * @throws IllegalArgumentException if the runnable is null
     */
    protected final boolean postBackground(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException();
        }
        boolean result;
        // Assignment inside the condition: the result is false and the runnable is dropped when no
        // background handler exists.
        if (result = backgroundHandler != null) {
            backgroundHandler.post(runnable);
        }
        return result;
    }

    /* ########################### inner classes ########################### */

    protected static final class DispatchEventRunnable implements Runnable {

        private JSAModelBase model;
        private String eventName;
        private Object value;

        /**
         * A null event name is rejected at once on the posting thread rather than failing later on
         * the main thread.
         */
        protected DispatchEventRunnable(JSAModelBase model, String eventName, Object value) {
            if (model == null || eventName == null) {
                throw new IllegalArgumentException();
            }
            this.model = model;
            this.eventName = eventName;
            this.value = value;
        }

        /** @inheritDoc */
        @Override
        public final void run() {
            this.model.dispatchPropertyChange(this.eventName, this.value);
        }
    }
}
