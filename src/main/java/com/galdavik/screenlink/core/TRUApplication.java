/*
 * Android Application subclass that keeps a static reference to itself, so static helpers can
 * reach the model, the Bluetooth adapter and the wearable API client from anywhere. onCreate
 * registers a TRUBluetoothBroadcastReceiver for discovery, disconnect and connection-state events,
 * and starts Crashlytics only when the build is not debuggable. onModelReady compares the stored
 * version with 71 and clears it when they differ. The static discovery, connect and disconnect
 * helpers keep the adapter and the model's connect threads and discovery flag in step.
 * TRUApplicationModel.getConnectionState reads that state.
 */
package com.galdavik.screenlink.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.galdavik.screenlink.bluetooth.util.TRUBluetoothUtil;
import com.galdavik.screenlink.device.base.TRUBluetoothDevice;
import com.galdavik.screenlink.device.base.TRUDevice;
import com.galdavik.screenlink.receiver.TRUBluetoothBroadcastReceiver;
import com.galdavik.screenlink.utils.TRUUtil;

import io.fabric.sdk.android.Fabric;


import nz.co.meldavia.android.app.JSAApplication;
import nz.co.meldavia.android.model.JSAModel;

/**
 * Application class, instantiates the {@link TRUApplicationModel} and holds the Bluetooth state
 */
public final class TRUApplication extends JSAApplication {

    /**
     * Set in the constructor; every static accessor here dereferences it, so none may run before
     * the application object exists.
     */
    private static TRUApplication instance;
    private static BluetoothAdapter bluetoothAdapter;
    private static GoogleApiClient apiClient;

    /**
     * Assigning instance here, before onCreate, makes the static accessors usable as early as
     * possible.
     */
    public TRUApplication() {
        instance = this;
        new Handler();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        new Handler();

        TRUUtil.disablePermanentMenuKey(this);

        // Discovery, disconnect and connection-state broadcasts reach the model through this receiver
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(new TRUBluetoothBroadcastReceiver(), filter);

        // Crashlytics starts only in a build that is not debuggable.
        if(!isDebuggable()) {
            Fabric.with(this, new Crashlytics());
        }
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected final boolean shouldReloadModel() {
        // The model is never reloaded
        if(isDebuggable() == false) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Tied to the build being debuggable, not to a separate logging setting.
     */
    public static boolean isLoggingEnabled() {
        return instance.isDebuggable();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static TRUApplicationModel getAppModel() {
        // The cast relies on createModel returning a TRUApplicationModel.
        return ((TRUApplicationModel) instance.getModel());
    }

    @Override
    protected final JSAModel createModel() {
        return new TRUApplicationModel(this);
    }

    @Override
    protected final void onModelReady() {
        super.onModelReady();

        // Reset the saved version when it differs from the current one
        Integer savedVersion = getAppModel().getCurrentVersion();

        // Any stored value other than 71 ends with the stored version being reset; a stored 71
        // leaves it alone.
        if (71 != savedVersion) {
            // Clean up behaviour
            if (savedVersion < 70) {
            } else if (savedVersion < 71) {
            }

            // Reset the saved version
            getAppModel().clearCurrentVersion();
        }
    }

    /**
     * Cached after the first non-null lookup; on hardware without Bluetooth it stays null and the
     * lookup is repeated on each call.
     */
    @Nullable
    public static BluetoothAdapter getBluetoothAdapter(){
        if(bluetoothAdapter == null){
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        return bluetoothAdapter;
    }

    public static boolean stopDiscovery() {
        // Short-circuits to true when there is no adapter; otherwise returns what cancelDiscovery
        // reports.
        boolean result = getBluetoothAdapter() == null || getBluetoothAdapter().cancelDiscovery();
        // The model flag is cleared even when cancelling fails, and listeners hear about it
        // through setDiscoveringBluetoothDevices.
        getAppModel().setDiscoveringBluetoothDevices(false);

        return result;
    }

    public static void startDiscovery() {
        if(getBluetoothAdapter() != null) {
            getBluetoothAdapter().startDiscovery();
        }
        // The flag is set to true even without an adapter, so the model can report discovery when
        // none started.
        getAppModel().setDiscoveringBluetoothDevices(true);
    }

    public static void disconnectDevice() {
        TRUDevice device = getAppModel().getSelectedDevice();
        // Does nothing unless the selected device is a TRUBluetoothDevice. Clearing the selection
        // first makes getConnectionState report NO_DEVICE while the threads are torn down.
        if (device != null && device instanceof TRUBluetoothDevice) {
            TRUApplication.getAppModel().setSelectedDevice(null);

            // Each thread is cancelled before its model reference is cleared, so a running thread
            // is not left without an owner.
            if (getAppModel().getConnectedThread() != null) {
                getAppModel().getConnectedThread().cancel();
                getAppModel().setConnectedThread(null);
            }

            if (getAppModel().getConnectThread() != null) {
                getAppModel().getConnectThread().cancel();
                getAppModel().setConnectThread(null);
            }
        }
    }

    /**
     * Returns true only for a BLUETOOTH device; null or any other connectivity type returns false
     * without side effects.
     */
    public static boolean connectDevice(TRUDevice device) {
        boolean result = false;
        if(device != null){
            switch(device.getConnectivityType()) {
                case BLUETOOTH:
                    // Reset the busy flag
                    TRUApplication.getAppModel().setBusy(false);

                    if(getBluetoothAdapter() != null) {
                        // Cancels on the adapter directly, not through stopDiscovery, so the
                        // model's discovering flag is left as it was.
                        getBluetoothAdapter().cancelDiscovery();
                    }

                    // Open a connection to the Bluetooth device
                    TRUBluetoothUtil.ConnectThread connectThread = new TRUBluetoothUtil.ConnectThread(((TRUBluetoothDevice) device).getBluetoothDevice());
                    // The thread is stored before start(), so getConnectionState already reports
                    // CONNECTING while it runs.
                    TRUApplication.getAppModel().setConnectThread(connectThread);
                    TRUApplication.getAppModel().getConnectThread().start();
                    result = true;
                // BLUETOOTH reaches this label after setting result to true; the break here does
                // not change it.
                default:
                    // Not supported
                    break;
            }
        }

        return result;
    }

    /**
     * Built lazily with the Wearable API on first call and reused afterwards; the client is built
     * here but not connected.
     */
    public static GoogleApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(instance.getApplicationContext())
                    .addApi(Wearable.API)
                    .build();
        }

        return apiClient;
    }
}
