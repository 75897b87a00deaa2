/*
 * Robolectric tests of the weigh screen that opens when the listed scale is tapped: each test gets
 * a fresh host and device list, sets what the scale answers, taps it, then lets time pass until
 * the screen's views show the expected text. Connection state and the API client are read through
 * TRUApplication's static accessors, so the tests check the screen's effect on app-wide state as
 * well as its views.
 */
package com.galdavik.screenlink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.ScreenLinkHost;
import com.galdavik.screenlink.core.TRUApplication;
import com.galdavik.screenlink.core.TRUApplicationModel.ConnectionState;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.scale.ScaleIndicator;

@RunWith(RobolectricTestRunner.class)
public class WeighTest {

    private ScreenLinkHost host;
    private Activity devices;
    private BluetoothDevice scaleDevice;

    /**
     * Runs before every test, so no test sees another's host or device list; get(0) throws if
     * discovery finds no device with that name.
     */
    @Before
    public void listTheScale() {
        host = new ScreenLinkHost();
        devices = host.openDeviceList();
        scaleDevice = host.discover("XR5000-AB12").get(0);
    }

    /**
     * The three weights fix the statistics the tests expect: count 3, average 40.0 / 3 = 13.33,
     * shown as "13.3", minimum 12.5 and maximum 14.5. Callers ignore the returned scale.
     */
    private ScaleIndicator scale(String reading) {
        ScaleIndicator scale = host.scale();
        scale.setWeights(Arrays.asList(12.5, 13.0, 14.5));
        scale.setReading(reading);
        return scale;
    }

    private Activity tapTheScale() {
        host.tapDevice(devices, "XR5000-AB12");
        // the screen opens at once, as on a phone, while the scale is still being called
        Activity weigh = host.followStartedActivity(devices);
        assertEquals(TRUWeighActivity.class, weigh.getClass());
        return weigh;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theWeighScreenShowsTheStableWeightAndTheSessionStatisticsOnceTheLinkIsUp() {
        scale("13.0");
        // after an error the connect first waits the retry delay: the screen opens with the link down
        TRUApplication.getAppModel().setConnectionError();
        Activity weigh = tapTheScale();
        assertEquals(ConnectionState.CONNECTING, TRUApplication.getAppModel().getConnectionState());
        // The budget is larger than in the other tests because of that retry delay; advanceUntil's
        // boolean result is asserted, so a timeout fails the test.
        assertTrue(host.advanceUntil(10000, () -> text(weigh, R.id.weight_value_textview).equals("13.0")));
        // The count gets its own wait because the statistics can arrive after the weight.
        assertTrue(host.advanceUntil(3000, () -> text(weigh, R.id.count_textview).equals("3")));
        assertEquals("13.3", text(weigh, R.id.average_textview));
        assertEquals("12.5", text(weigh, R.id.min_textview));
        assertEquals("14.5", text(weigh, R.id.max_textview));
        // stable: the ring stands still
        assertEquals(null, weigh.findViewById(R.id.stabilising_progressbar).getAnimation());
    }

    @Test
    public void anUnstableReadingSpinsTheRingWithoutItsMarker() {
        // The leading "U" marks the reading as unstable, and the screen shows only "12.5".
        scale("U12.5");
        Activity weigh = tapTheScale();
        assertTrue(host.advanceUntil(5000, () -> text(weigh, R.id.weight_value_textview).equals("12.5")));
        View ring = weigh.findViewById(R.id.stabilising_progressbar);
        assertNotNull(ring.getAnimation());
        // Passes while the animation is running or has not yet ended.
        assertTrue(ring.getAnimation().hasStarted() || !ring.getAnimation().hasEnded());
    }

    @Test
    public void aRefusedConnectionShowsTheErrorDialog() {
        host.refusingScale();
        Activity weigh = tapTheScale();
        // Waits for a text containing "Sorry" anywhere on the screen, then checks that the error
        // message is shown with it.
        assertTrue(host.advanceUntil(5000, () -> ScreenLinkHost.texts(weigh).contains("Sorry")));
        assertTrue(ScreenLinkHost.texts(weigh).contains("There was an error connecting to the device."));
    }

    @Test
    public void aDroppedLinkIsReconnectedWhenTheScreenStartsAgain() {
        scale("13.0");
        Activity weigh = tapTheScale();
        assertTrue(host.advanceUntil(5000, () -> text(weigh, R.id.weight_value_textview).equals("13.0")));

        // The disconnect names the same device found in setup; idle() runs the queued work so the
        // app model sees the broadcast before the state check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, scaleDevice));
        host.idle();
        assertEquals(ConnectionState.DISCONNECTED, TRUApplication.getAppModel().getConnectionState());

        // the scale comes back on a new socket
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        scale("14.0");
        // Stopping and starting the screen again should start the reconnect, which then reads the
        // new reading "14.0".
        host.leaveAndReturn(weigh);
        assertTrue(host.advanceUntil(5000, () -> text(weigh, R.id.weight_value_textview).equals("14.0")));
        assertEquals(ConnectionState.CONNECTED, TRUApplication.getAppModel().getConnectionState());
        // the "connecting" progress was shown meanwhile, and is gone again
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
    }

    @Test
    public void theWeighScreenRunsItsWatchCallsWithoutAConnection() {
        scale("13.0");
        Activity weigh = tapTheScale();
        assertTrue(host.advanceUntil(5000, () -> text(weigh, R.id.weight_value_textview).equals("13.0")));
        assertFalse(TRUApplication.getApiClient().isConnected());
        // the node lookup waits for the client's connection, through the screen's callbacks
        GoogleApiClient.ConnectionCallbacks callbacks = (GoogleApiClient.ConnectionCallbacks) weigh;
        assertTrue(TRUApplication.getApiClient().isConnectionCallbacksRegistered(callbacks));
        host.close(weigh);
        assertTrue(weigh.isDestroyed());
        // Closing the screen must remove its callbacks from the client.
        assertFalse(TRUApplication.getApiClient().isConnectionCallbacksRegistered(callbacks));
    }
}
