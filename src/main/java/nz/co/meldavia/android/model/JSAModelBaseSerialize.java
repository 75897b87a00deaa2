package nz.co.meldavia.android.model;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;
import nz.co.meldavia.android.log.JSAAndroidLogger;
import nz.co.meldavia.android.tuple.JSATuple;
import nz.co.meldavia.android.util.JSASerializationUtil;
import nz.co.meldavia.android.util.JSAThreadUtil;

/**
 * Adds extra dispatch features to the model base and load/save features to disk.
 */
public abstract class JSAModelBaseSerialize extends JSAModelBase implements Serializable {

    private static final long serialVersionUID = 6510088073905116630L;

    /** Map to hold any properties that need to be persisted */
    protected final Map<String, Serializable> mPersistentProperties;

    /** Context is required for saving and loading the model to disk */
    private transient Context context;

    private transient Set<EventDispatchListener> dispatchListeners;

    private transient Runnable pendingSaveRunnable;

    protected JSAModelBaseSerialize(Context context) {
        // Always creates the background thread because delayed saves and loads are posted to
        // backgroundHandler.
        super(true);
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // set the context so you dont have to pass it around the models for saving etc
        this.context = context;
        // Keys map to their last dispatched or loaded values; a freshly marked key holds null
        // until a dispatch or a load supplies one.
        this.mPersistentProperties = new HashMap<String, Serializable>();
    }

    protected final Context getContext() {
        return this.context;
    }

    /**
     * Adds the key to a collection of keys where the values will be saved to disk
     * when a dispatch call occurs.
     *
     * @param key the name of the key as a string
     */
    protected final void markPersistent(String key) {
        synchronized (this) {
            // Marking puts null, so marking an already loaded key again discards its stored value.
            this.mPersistentProperties.put(key, null);
        }
    }

    /** @inheritDoc */
    @Override
    protected final boolean dispatchPropertyChange(String property, Object value) {
        return dispatchPropertyChangeWithFlags(property, value, false, true);
    }

    /**
     * Notifies the listeners that a property has changed with the option of suppressing the
     * save method and/or the dispatch listeners notification.<br /><br />
     *
     * If the {@link nz.co.meldavia.android.model.JSAModelBaseSerialize}
     * is mark serializable use {@link nz.co.meldavia.android.model.JSAModelBaseSerialize#markPersistent(String)}
     * before calling this method.
     *
     * @param property the name of the proeprty as a string
     * @param value the value to attach to the event
     * @param suppressModelSave if true the model wont be saved to disk
     * @param notifyListener if true the dispatch listeners will be notified
     * @return true if the dispatch happened on the ui thread otherwise false
     */
    protected final boolean dispatchPropertyChangeWithFlags(String property, Object value, boolean suppressModelSave, boolean notifyListener) {
        boolean result;
        if (result = JSAThreadUtil.isMainThread()) {
            synchronized (this) {
                // a persistent property keeps its new value for the next save
                if (this.mPersistentProperties.containsKey(property)) {
                    this.mPersistentProperties.put(property, (Serializable) value);
                }
            }
            this.eventListener.onEvent(new JSAPropertyChangeEvent(property, value));
        } else {
            // Carries both flags to the main thread, where this method runs again and handles save
            // and notification there.
            mainHandler.post(new DispatchEventRunnable(this, property, value, suppressModelSave, notifyListener));
        }
        // Saving and listener notification happen only on the main-thread pass, so an off-thread
        // call never does them twice.
        if (result && !suppressModelSave) {
            if (!JSAThreadUtil.isMainThread()) {
                throw new IllegalStateException("method must be called on the ui thread");
            }
            Runnable save = new SaveModelRunnable();
            // remove any pending saves so only the last request within 500 milliseconds is saved
            if (this.pendingSaveRunnable != null) {
                // Debounce: each dispatch cancels the save still waiting, so a run of changes 100
                // ms apart saves once, 500 ms after the last one.
                this.backgroundHandler.removeCallbacks(pendingSaveRunnable);
            }
            // post for the required delay and then set the last runnable
            this.backgroundHandler.postDelayed(save, 500);
            // Only touched on the main thread, so tracking the pending save needs no lock.
            this.pendingSaveRunnable = save;
        }
        if (result && notifyListener) {
            this.notifyDispatchListeners(property);
        }
        return result;
    }

    /** helper method to notify any listeners */
    private void notifyDispatchListeners(String property) {
        // Listeners run under the model lock, so a listener that waits on another thread holding
        // this lock will deadlock.
        synchronized (this) {
            if (this.dispatchListeners != null) {
                for (EventDispatchListener listener : this.dispatchListeners) {
                    listener.onPropertyChanged(property);
                }
            }
        }
    }

    /**
     * Adds an event dispatch listener to the model.<br /><br />
     *
     * In most scenarios, this method should not be used unless perhaps a library
     * artifact requires notification of when a property in a model has changed.
     *
     * @param listener the listener to be notified
     */
    final void addDispatchListener(EventDispatchListener listener) {
        synchronized (this){
            if (this.dispatchListeners == null) {
                this.dispatchListeners = new HashSet<EventDispatchListener>();
            }
            // The set already ignores duplicates; adding the same listener twice keeps a single
            // entry.
            if (!dispatchListeners.contains(listener)) {
                this.dispatchListeners.add(listener);
            }
        }
    }

    private void removeDispatchListener(EventDispatchListener listener) {
        synchronized (this) {
            if (this.dispatchListeners != null) {
                this.dispatchListeners.remove(listener);
            }
        }
    }

    /**
     * Removes all properties that are not in the set.
     *
     * @param topFields the set of properties to retain. All other properties are removed; if null all are removed
     */
    protected final void retainPersistentProperties(Set<String> topFields) {
        // A null set removes every persistent property rather than keeping them all.
        if (topFields == null) {
            synchronized (this) {
                this.mPersistentProperties.clear();
            }
        } else {
            synchronized (this) {
                Iterator<Map.Entry<String, Serializable>> iter = this.mPersistentProperties.entrySet().iterator();
                while (iter.hasNext()) {
                    if (!topFields.contains(iter.next().getKey())) {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Saves the model to disk.
     */
    final void saveModel() {
        boolean ui = JSAThreadUtil.isMainThread();
        try {
            // Holding the lock while serializing keeps markPersistent and loads from changing
            // mPersistentProperties partway through the write.
            synchronized (this) {
                // perform write
                JSASerializationUtil.serialize(this, this.context, "model.dat");
            }
            final Runnable runnable = new Runnable() {
                /** @inheritDoc */
                @Override
                public void run() {

                }
            };
            // On the background thread the result runnable is posted to the main thread; on the
            // main thread it runs at once.
            if (ui) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        } catch (final Exception e) {
            final Runnable runnable = new Runnable() {
                private OnSaveModelListener listener = null;
                private Exception error = e;
                /** @inheritDoc */
                @Override
                public void run() {
                    // With no save listener set, a failed save is only logged and never rethrown.
                    if (this.listener == null) {
                        JSAAndroidLogger.getInstance().error(JSAModelBaseSerialize.class.getSimpleName(), "error saving model", this.error);
                    }
                }
            };
            if (ui) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    /**
     * Allows the model to asynchronously load a class file and inject properties into this model.<br /><br />
     *
     * Properties that have changed while the load was pending are not overwritten.
     *
     * @param listener the listener to be called when the load event has completed
     */
    final void loadModelInto(OnLoadModelIntoListener listener) {
        if (!JSAThreadUtil.isMainThread()) {
            throw new IllegalStateException("method must be called on the ui thread");
        }
        // add the listener so when models dispatch events, we can determine what changed
        // and skip loading any properties that would be replaced
        if (listener != null) {
            // Tracking starts before the load is posted, so changes made while the load waits are
            // recorded and kept over saved values.
            this.addDispatchListener(listener);
        }
        // post the load on the handler thread to avoid any blocks of UI if this called from the UI thread
        this.backgroundHandler.postDelayed(new LoadModelIntoRunnable(listener), 0);
    }

    private class SaveModelRunnable implements Runnable {

        /**
         * Keeps a strong reference to the model until the delayed save runs.
         */
        private JSAModelBaseSerialize outer = JSAModelBaseSerialize.this;

        protected SaveModelRunnable() {

        }

        /** @inheritDoc */
        @Override
        public void run() {
            this.outer.saveModel();
        }
    }

    protected static final class DispatchEventRunnable implements Runnable {

        private JSAModelBaseSerialize model;
        private String eventName;
        private Object value;
        private boolean skipSave;
        private boolean notifyListeners;

        protected DispatchEventRunnable(JSAModelBaseSerialize model, String eventName, Object value, boolean skipSave, boolean notifyListeners) {
            if (model == null || eventName == null) {
                throw new IllegalArgumentException();
            }
            this.model = model;
            this.eventName = eventName;
            this.value = value;
            this.skipSave = skipSave;
            this.notifyListeners = notifyListeners;
        }

        /* ########################### Runnable Methods ########################### */

        /** @inheritDoc */
        @Override
        public final void run() {
            this.model.dispatchPropertyChangeWithFlags(this.eventName, this.value, this.skipSave, this.notifyListeners);
        }
    }

    private class LoadModelIntoRunnable implements Runnable {

        private JSAModelBaseSerialize outer = JSAModelBaseSerialize.this;
        private OnLoadModelIntoListener listener;

        protected LoadModelIntoRunnable(OnLoadModelIntoListener listener) {
            this.listener = listener;
        }

        /** @inheritDoc */
        @Override
        public void run() {
            this.outer.performLoad(this.listener);
        }
    }

    /**
     * Note, this method will be called on the thread spawned from the handler.
     */
    final void performLoad(OnLoadModelIntoListener listener) {
        boolean ui = JSAThreadUtil.isMainThread();
        try {
            // Reads the same file name that saveModel writes; any read or cast failure goes to the
            // catch below.
            JSAModelBaseSerialize proxy = (JSAModelBaseSerialize) JSASerializationUtil.deserialize(this.context, "model.dat");
            if (proxy == null) {
                if (listener != null) {
                    this.removeDispatchListener(listener);
                }
                throw new IllegalStateException("model cannot be null");
            }
            List<JSATuple<String, Object>> props;
            synchronized (this) {
                // stop tracking changes before the tuples are built
                if (listener != null) {
                    // The listener is removed before its changed set is read, under the same lock
                    // notifyDispatchListeners uses, so the set is stable while the tuples are
                    // built.
                    this.removeDispatchListener(listener);
                }
                // shouldLoad returning false skips the load quietly; the finally block still
                // removes the listener.
                if (listener != null && !listener.shouldLoad()) {
                    return;
                }
                // copy the saved properties that have not changed since the load was requested
                props = this.buildPersistentTuples(proxy, listener != null ? listener.getChangedProperties() : null);
            }
            // iterate the tuples now and dispatch events to populate the model
            for (JSATuple<String, Object> prop : props) {
                // Each loaded value goes out as an event off the main thread, so it is posted and
                // saved again there; notifyListener is false so loaded values are not counted as
                // user changes.
                JSAModelBaseSerialize.this.dispatchPropertyChangeWithFlags(prop.getFirst(), prop.getSecond(), false, false);

            }
            final Runnable runnable = new Runnable() {
                /** @inheritDoc */
                @Override
                public void run() {

                }
            };
            if (ui) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        } catch (final Exception e) {
            final File file = this.context.getFileStreamPath("model.dat");
            // Lets the failure handler tell a missing file, as on first run, from a corrupt one;
            // with no listener only the latter is logged.
            final boolean exists = file != null && file.exists();
            final Runnable runnable = new Runnable() {
                /** @inheritDoc */
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadFailed(e, exists);
                    } else if (exists) {
                        JSAAndroidLogger.getInstance().error(JSAModelBaseSerialize.class.getSimpleName(), "error loading model", e);
                    }
                }
            };
            if (ui) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        } finally {
            // always remove the listener when this method ends
            if (listener != null) {
                // Removing a listener twice does nothing, so this is harmless after the earlier
                // removals and covers the failure paths.
                this.removeDispatchListener(listener);
            }
        }
    }

    /**
     * Builds a list of tuples for dispatching.<br /><br />
     *
     * This method should only be called from performLoad().
     *
     * @param proxy the model properties and values to extract
     * @param list the property name set to exclude from the results
     * @return the list of tuples to dispatch
     */
    protected List<JSATuple<String, Object>> buildPersistentTuples(JSAModelBaseSerialize proxy, Set<String> list) {
        // The proxy must be a deserialized model; its properties are read straight from its map.
        if (proxy == null) {
            throw new IllegalArgumentException();
        }
        List<JSATuple<String, Object>> props = new ArrayList<JSATuple<String, Object>>();
        for (Map.Entry<String, Serializable> entry : proxy.mPersistentProperties.entrySet()) {
            if (list == null || !list.contains(entry.getKey())) {
                // Saved values are copied into this model's map as well as into the tuples, so the
                // next save writes them back.
                JSAModelBaseSerialize.this.mPersistentProperties.put(entry.getKey(), entry.getValue());
                props.add(new JSATuple<String, Object>(entry.getKey(), entry.getValue()));
            }
        }
        return props;
    }

    /**
     * Listener that is notified of property changes and provides the changed properties to the load process.
     */
    public interface EventDispatchListener {

        public void onPropertyChanged(String property);
        public Set<String> getChangedProperties();
    }

    /**
     * Listener for interacting with load operations.
     */
    public interface OnLoadModelIntoListener extends EventDispatchListener {

        public void onLoadFailed(Exception error, boolean cachePresent);
        public boolean shouldLoad();
    }

    /**
     * Listener for interacting with save operations.
     */
    public interface OnSaveModelListener {
    }
}
