/*
 * Tests the app model's saving and loading, the stored-version reset, the device-filter rule, the
 * connection states and the retry delay, all on the application Robolectric creates. Tests that
 * need the running app build a ScreenLinkHost first. Tests that wait on other threads advance the
 * host's clock with advanceUntil and a condition. The saving test writes model.dat through the
 * model's own delayed save, then loads it into a fresh model and watches for the session event.
 */
package com.galdavik.screenlink.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.preference.PreferenceManager;

import com.galdavik.screenlink.ScreenLinkHost;
import com.galdavik.screenlink.bluetooth.util.TRUBluetoothUtil;
import com.galdavik.screenlink.core.TRUApplicationModel.ConnectionState;
import com.galdavik.screenlink.device.TRUXR5000Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import nz.co.meldavia.android.event.JSAOnEventListener;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;
import nz.co.meldavia.android.model.JSAModel;

@RunWith(RobolectricTestRunner.class)
public class TRUApplicationModelTest {

    /**
     * The Robolectric application, cast to the app class so its own methods such as onModelReady
     * can be called.
     */
    private final TRUApplication app = (TRUApplication) RuntimeEnvironment.getApplication();

    @Test
    public void theSavedModelLoadsBackIntoANewModel() {
        ScreenLinkHost host = new ScreenLinkHost();
        // Marks the session as updated so that the saved state holds it; the loaded model reports
        // it back as session_updated.
        TRUApplication.getAppModel().notifySessionUpdated();
        // any dispatch saves the model 500 ms later, on the model's thread
        TRUApplication.getAppModel().setDiscoveringBluetoothDevices(false);
        // Polls for up to 5000 ms until model.dat in the app's files directory has content; a
        // missing file has length 0.
        assertTrue(host.advanceUntil(5000, () -> app.getFileStreamPath("model.dat").length() > 0));

        // A fresh model without the saved state; the listener is added before loading so the
        // load's event is caught.
        TRUApplicationModel loaded = new TRUApplicationModel(app);
        final List<String> events = new ArrayList<>();
        loaded.addEventListener(new JSAOnEventListener<JSAPropertyChangeEvent>() {
            @Override
            public void onEvent(JSAPropertyChangeEvent event) {
                events.add(event.getName());
            }
        });
        // The event arrives asynchronously, hence the wait that follows.
        JSAModel.Trojan.loadModelInto(loaded, null);
        assertTrue(host.advanceUntil(5000, () -> events.contains("session_updated")));
    }

    @Test
    public void aStoredVersionOtherThanTheCurrentOneIsReset() {
        // the application's start already stored the current version over the missing one
        assertEquals(71, (int) TRUApplication.getAppModel().getCurrentVersion());

        // Stores an older version, 69, and reruns the ready step, which puts back the current 71.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_current_version", 69).commit();
        app.onModelReady();
        assertEquals(71, (int) TRUApplication.getAppModel().getCurrentVersion());
    }

    @Test
    public void theDeviceFilterIsForcedOnUnlessTheBuildIsDebuggable() {
        // Even a stored false is overridden while the build is not debuggable.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_filter_bluetooth_devices", false).commit();
        assertTrue(TRUApplication.getAppModel().shouldFilterBluetoothDevices());

        // Once the host makes the build debuggable, the stored false is used.
        new ScreenLinkHost().debuggableBuild();
        assertFalse(TRUApplication.getAppModel().shouldFilterBluetoothDevices());
    }

    @Test
    public void theConnectionStateFollowsTheSelectedDeviceAndItsThreads() throws Exception {
        new ScreenLinkHost();
        TRUApplicationModel model = TRUApplication.getAppModel();
        // The state follows what the model holds: no device, a selected device only, a connect
        // thread, then a connected thread.
        assertEquals(ConnectionState.NO_DEVICE, model.getConnectionState());

        BluetoothDevice bluetoothDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        TRUXR5000Device device = new TRUXR5000Device();
        device.setBluetoothDevice(bluetoothDevice);
        model.setSelectedDevice(device);
        assertEquals(ConnectionState.DISCONNECTED, model.getConnectionState());

        // A connect thread that is created but not started already counts as connecting.
        model.setConnectThread(new TRUBluetoothUtil.ConnectThread(bluetoothDevice));
        assertEquals(ConnectionState.CONNECTING, model.getConnectionState());

        model.setConnectedThread(new TRUBluetoothUtil.ConnectedThread(
                bluetoothDevice.createRfcommSocketToServiceRecord(TRUConstants.sppUuid)));
        assertEquals(ConnectionState.CONNECTED, model.getConnectionState());

        // disconnectDevice also drops the selected device, so the state falls to NO_DEVICE, not
        // DISCONNECTED.
        TRUApplication.disconnectDevice();
        assertEquals(ConnectionState.NO_DEVICE, model.getConnectionState());
    }

    @Test
    public void aConnectAfterAnErrorFirstWaitsTheGrowingRetryDelay() {
        ScreenLinkHost host = new ScreenLinkHost();
        // Sets up a scale so that the connect can succeed.
        host.scale();
        TRUApplicationModel model = TRUApplication.getAppModel();
        // Records an earlier error so that the next connect waits before it tries.
        model.setConnectionError();

        long start = System.currentTimeMillis();
        new TRUBluetoothUtil.ConnectThread(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")).start();
        assertTrue(host.advanceUntil(10000, () -> model.getConnectedThread() != null));
        // Measured on the wall clock: at least 3000 ms passed before connecting, the delay then
        // grew to 4000 for the next retry, and the successful connect cleared the error flag.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(4000, model.getRetryDelay());
        assertFalse(model.isConnectionError());
    }
}
