/*
 * Base application that builds the subclass's model at startup, starts loading saved state into
 * it, posts a write of the current version code to preferences and fans broadcasts out to
 * per-action receivers. Each load is tagged with a generation number that its listener checks, so
 * a launcher intent that resets the generation stops an unfinished load. That same intent also
 * keeps the properties the dispatch listener saw change. Subclasses supply the model through
 * createModel and can react in onModelReady.
 */
package nz.co.meldavia.android.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.meldavia.android.background.JSABackgroundJobIntentService;
import nz.co.meldavia.android.broadcast.JSABroadcastReceiver;
import nz.co.meldavia.android.broadcast.JSALoggedBroadcastHandler;
import nz.co.meldavia.android.model.JSAModel;
import nz.co.meldavia.android.model.JSAModelBaseSerialize;
import nz.co.meldavia.android.util.JSAApplicationUtil;
import nz.co.meldavia.android.util.JSALogUtil;
import nz.co.meldavia.android.util.JSAPreferenceUtil;

public abstract class JSAApplication extends Application implements JSABroadcastReceiver {
    private JSALoggedBroadcastHandler broadcastHandler;
    private Boolean debuggable;
    private final Map<String, List<JSABroadcastReceiver>> receiversByAction = new HashMap<>();
    private JSAModel model;
    private final JSAModel.SimpleEventDispatchListener dispatchListener = new JSAModel.SimpleEventDispatchListener();
    /**
     * The generation the current load may run under; -1 means no load should go on. It is volatile
     * so a reset made on one thread is seen by readers on others.
     */
    private volatile int loadGeneration = -1;
    private int loadCounter = 0;

    /**
     * Lets code outside this package reach the package-private dispatchIntent.
     */
    public static class Trojan {
        public static void forwardIntent(JSAApplication app, Intent intent) {
            app.dispatchIntent(intent);
        }
    }

    public JSAApplication() {
        super();
        new Handler();
    }

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastHandler = new JSALoggedBroadcastHandler(this, this);
        model = createModel();
        if (model == null) throw new IllegalStateException("model must not be null");
        // Attached before loading starts, so the listener is already in place for any changes the
        // load dispatches.
        JSAModel.Trojan.addDispatchListener(model, dispatchListener);
        // computes and caches the flag
        isDebuggable();
        if (model == null)
            throw new IllegalArgumentException("model cannot be null");
        // Post-increment: the first call stores 0 and leaves the counter at 1, and the listener
        // carries that 0 as its id.
        loadGeneration = loadCounter++;
        JSAModel.Trojan.loadModelInto(model, new OnLoadModelIntoListener(loadGeneration));

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        final String prefKey = "jsaapplication_current_application_version";
        int versionCode = JSAApplicationUtil.getVersionCode(getApplicationContext());

        JSAModel.Trojan.postRunnable(model, new JSAPreferenceUtil.WriteSharedPreferenceRunable(sharedPref, prefKey, versionCode));

        onModelReady();
    }

    @Override
    public void onTerminate() {
        // This is null only if onCreate never ran.
        if(broadcastHandler != null){
            broadcastHandler.synchronize();
        }
        super.onTerminate();
    }

    @Override
    public Context getApplicationContext() {
        // Returns this instance, so callers get the subclass itself rather than the platform's
        // wrapped context.
        return this;
    }

    protected abstract JSAModel createModel();

    protected final JSAModel getModel() {
        return model;
    }

    protected void onModelReady() {
    }

    final void dispatchIntent(Intent intent) {
        if (intent == null) throw new IllegalArgumentException();
        boolean isLauncherAction = intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN);
        // shouldReloadModel() is consulted only in a debuggable build, and its
        // result is not used here.
        if (isDebuggable()) shouldReloadModel();
        if (isLauncherAction) {
            // Locking the model makes the generation reset and the property retention one step
            // with respect to other code holding this lock.
            synchronized (model) {
                loadGeneration = -1;//cancel loading if it hasn't finished yet
                // Keeps the properties the dispatch listener recorded as changed.
                JSAModel.Trojan.retainProperties(model, dispatchListener.getChangedProperties());
            }
        }
    }

    protected boolean shouldReloadModel() {
        return false;
    }

    public final boolean isDebuggable() {
        // While debuggable is null, unboxing it throws NullPointerException, which triggers the
        // lookup below. The result is cached, so the lookup runs only until a value is stored.
        try {
            return debuggable;
        } catch (NullPointerException e) {
            // Returns false without caching, so a later call made once the base context exists
            // still does the lookup.
            if (getBaseContext() == null) {
                return false;
            } else {
                debuggable = JSAApplicationUtil.isDebuggable(getBaseContext());
                return debuggable;
            }
        }
    }

    @Override
    public final void onBroadcast(String action, Intent intent) {
        List<JSABroadcastReceiver> list = receiversByAction.get(action);
        // Actions with no list, or with an empty one, are ignored.
        if(null != list && 0 != list.size()) {
            for (JSABroadcastReceiver r : list) {
                r.onBroadcast(action, intent);
            }
        }
    }

    /**
     * Load listener bound to one generation id. It logs real load failures and collects the keys
     * of changed properties.
     */
    class OnLoadModelIntoListener implements JSAModelBaseSerialize.OnLoadModelIntoListener {
        private final int loadId;
        private JSAApplication application = JSAApplication.this;
        private final Set<String> keys = new HashSet<>();

        public OnLoadModelIntoListener(int loadId) {
            this.loadId = loadId;
        }

        @Override
        public final void onLoadFailed(Exception e, boolean doesModelExistInFs) {
            // Logs only when a saved model existed, so a missing model on first run is not
            // reported as an error.
            if (doesModelExistInFs) {
                JSALogUtil.log("error loading model", e, JSAApplication.class, getClass());
            }
        }

        @Override
        public final boolean shouldLoad() {
            // Example: this listener has id 0; after a launcher intent sets the generation to -1,
            // this returns false and the load is told not to continue.
            return application.loadGeneration == loadId;
        }

        @Override
        public final void onPropertyChanged(String key) {
            keys.add(key);
        }

        @Override
        public final Set<String> getChangedProperties() {
            // Returns the live set, not a copy.
            return keys;
        }
    }

    /**
     * Receiver that starts a fixed background service class.
     */
    protected final class StartServiceBroadcastReceiver implements JSABroadcastReceiver {
        private Class<? extends JSABackgroundJobIntentService> serviceClass;

        public StartServiceBroadcastReceiver(Class<? extends JSABackgroundJobIntentService> serviceClass) {
            this.serviceClass = serviceClass;
        }

        @Override
        public final void onBroadcast(String action, Intent intent) {
            // Starts the service for every broadcast, whatever its action or intent.
            JSABackgroundJobIntentService.start(JSAApplication.this.getApplicationContext(), serviceClass);
        }
    }
}
