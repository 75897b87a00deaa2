/*
 * Drives the app end to end under Robolectric, with each step chosen by system properties. It
 * launches the splash screen, follows it to the device list and dismisses the first-run dialog,
 * then feeds in discovered device names and can rescan. It can then tap a device and walk the
 * weigh screen through scripted scale readings. ScreenLinkHost holds the simulated phone and its
 * clock, and the steps must run in this order because each one uses the activity the previous step
 * opened. printLogs shares the logsShown mark, so each log line is printed once across all steps.
 */
package com.galdavik.screenlink;

import android.app.Activity;
import android.content.DialogInterface;

import com.galdavik.screenlink.core.TRUApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.scale.ScaleIndicator;

/**
 * Runs ScreenLink as a user does, with Robolectric as the phone (see the README's "Start"):
 * <pre>
 * mvn -B test -Dtest=ScreenLinkLauncher -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Ddevices="XR5000-AB12,EziWeigh7,ID3000,Pixel 7" -Drescan=true \
 *     -Dtap=XR5000-AB12 -Dreadings="U12.5,U13.1,13.0,0.0" -Dweights="12.5,13.0,14.5" \
 *     [-Drefuse=true] [-Ddebuggable=true] [-DwearError=true] [-DallLogs=true]
 * </pre>
 * After each step it prints the texts on screen and saves a screenshot under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLinkLauncher {

    /**
     * Index into ShadowLog's list of entries already handled; printLogs starts from here and then
     * moves it to the end.
     */
    private int logsShown;

    @Test
    public void run() {
        ScreenLinkHost host = new ScreenLinkHost();
        // Prints what the application logged while the host set it up, before any screen starts.
        printLogs();
        // Boolean.getBoolean reads a system property, so only -Ddebuggable=true turns this on; an
        // absent or other value leaves it off.
        if (Boolean.getBoolean("debuggable")) {
            host.debuggableBuild();
            System.out.println("debuggable build: logging " + TRUApplication.isLoggingEnabled());
        }

        Activity splash = host.launch();
        host.report("splash", splash);

        // Moves the clock on 1000 ms so the splash screen can hand over; followStartedActivity
        // then takes the activity the splash started.
        host.advance(1000);
        Activity devices = host.followStartedActivity(splash);
        System.out.println("splash finished: " + splash.isFinishing());
        host.report("device list", devices);
        // Dismisses the first-run info dialog on the device list through its neutral button.
        host.tapDialogButton(DialogInterface.BUTTON_NEUTRAL);

        // With -Ddevices unset or blank, list gives an empty array and no discovery is simulated.
        String[] names = list("devices");
        if (names.length > 0) {
            host.discover(names);
            host.report("devices found", devices);
        }
        if (Boolean.getBoolean("rescan")) {
            // Taps the scan menu item and lets pending work run, then delivers the same names a
            // second time.
            org.robolectric.Shadows.shadowOf(devices).clickMenuItem(R.id.scan_item);
            host.idle();
            host.report("scan tapped", devices);
            host.discover(names);
            host.report("devices found again", devices);
        }
        printLogs();

        // Without -Dtap the run stops at the device list.
        String tap = System.getProperty("tap");
        if (tap != null) {
            weigh(host, devices, tap);
        }

        if (Boolean.getBoolean("wearError")) {
            System.out.println("== the watch reports an error");
            host.watchReportsError(new IllegalStateException("watch app failed"));
            printLogs();
        }
    }

    /**
     * Connects to the named device and walks the weigh screen. With -Drefuse=true the scale
     * refuses the connection, and the method waits for the error dialog and dismisses it.
     * Otherwise the ScaleIndicator gets the weights and then each reading in turn. The first
     * reading, or "0.0" when none is given, is set before the tap so the scale has a value from
     * the start.
     */
    private void weigh(ScreenLinkHost host, Activity devices, String tap) {
        // Stays null when the scale refuses; the null check after the weigh screen opens picks the
        // failure path from this.
        ScaleIndicator scale = null;
        String[] readings = list("readings");
        if (Boolean.getBoolean("refuse")) {
            host.refusingScale();
        } else {
            scale = host.scale();
            List<Double> weights = new ArrayList<>();
            // Double.valueOf throws NumberFormatException on a non-numeric entry, which ends the
            // run.
            for (String weight : list("weights")) {
                weights.add(Double.valueOf(weight));
            }
            scale.setWeights(weights);
            scale.setReading(readings.length > 0 ? readings[0] : "0.0");
        }
        host.tapDevice(devices, tap);
        host.report("tapped " + tap, devices);
        System.out.println("   state " + TRUApplication.getAppModel().getConnectionState());
        printLogs();

        // the weigh screen opens at once, as on a phone, while the scale is still being called
        Activity weigh = host.followStartedActivity(devices);
        // Half a second lets the weigh screen come up and the connection attempt start before the
        // report.
        host.advance(500);
        host.report("weigh screen", weigh);
        System.out.println("   watch client connected: " + TRUApplication.getApiClient().isConnected()
                + " (wear messages are sent only while it is)");
        printLogs();
        // A refusing scale: waits up to 10000 ms until a dialog is shown and no screen text
        // contains Connecting any more, so the error dialog is reported rather than the progress
        // state.
        if (scale == null) {
            host.advanceUntil(10000, () -> ScreenLinkHost.texts(weigh).contains("[dialog]")
                    && !ScreenLinkHost.texts(weigh).toString().contains("Connecting"));
            host.report("connection failed", weigh);
            printLogs();
            host.tapDialogButton(DialogInterface.BUTTON_NEUTRAL);
            System.out.println("weigh screen finished after the error: " + weigh.isFinishing());
            return;
        }
        // Each reading is set and then one second passes, so the screen can fetch and show it
        // before the report; readings U12.5,U13.1 give two reports.
        for (String reading : readings) {
            scale.setReading(reading);
            host.advance(1000);
            host.report("scale reads " + reading, weigh);
        }
        printLogs();
        host.close(weigh);
        System.out.println("weigh screen closed");
        printLogs();
    }

    /**
     * Splits a comma-separated property and trims the spaces around the commas, so " 12.5 , 13.0"
     * gives ["12.5", "13.0"]; an unset or blank property gives an empty array rather than one
     * empty string.
     */
    private static String[] list(String property) {
        String value = System.getProperty(property, "").trim();
        return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
    }

    /** Prints what the app and the stand-ins logged since the last call. */
    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size())) {
            // Only TRU tags and a few library tags are printed unless -DallLogs=true is set.
            if (Boolean.getBoolean("allLogs") || item.tag.startsWith("TRU") || item.tag.equals("Crashlytics")
                    || item.tag.equals("Fabric") || item.tag.equals("GooglePlayServicesUtil")) {
                System.out.println("   log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " (" + item.throwable + ")"));
            }
        }
        // The mark moves past filtered entries as well, so they are never looked at again.
        logsShown = logs.size();
    }
}
