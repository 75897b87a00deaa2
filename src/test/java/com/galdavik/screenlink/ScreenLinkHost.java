package com.galdavik.screenlink;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavik.screenlink.core.TRUApplication;
import com.galdavik.screenlink.core.TRUConstants;
import com.galdavik.screenlink.device.base.TRUDevice;
import com.galdavik.screenlink.wear.TRUMobileMessageListenerService;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.scale.ScaleIndicator;

/**
 * The host's part of a run under Robolectric: what the phone, its Bluetooth radio, the scale and
 * the user do around the app. Used by the launcher and by the tests.
 */
public class ScreenLinkHost {

    /**
     * The application of the current Robolectric run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Counts discovered devices so each gets its own address.
     */
    private int addressCounter;
    /**
     * Numbers the screenshots in the order they are taken.
     */
    private int screenCounter;

    /** The phone: location and Bluetooth permissions granted, the Bluetooth radio on. */
    public ScreenLinkHost() {
        // a new phone: nothing cached from an earlier run in this process
        ReflectionHelpers.setStaticField(TRUApplication.class, "bluetoothAdapter", null);
        ReflectionHelpers.setStaticField(TRUApplication.class, "apiClient", null);
        // Granted up front so the app's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The adapter reports the radio as on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The user taps the launcher icon: the launcher intent's activity is created and shown. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return show(intent);
    }

    /** The user starts the app and waits for the splash screen to open the device list. */
    public Activity openDeviceList() {
        Activity splash = launch();
        // One second of clock for the splash to start the device list; if it waits longer, null is
        // returned.
        advance(1000);
        return followStartedActivity(splash);
    }

    /** Starts and shows the activity that the given one asked for last; null when none. */
    public Activity followStartedActivity(Activity from) {
        // Takes the intent off the shadow's queue of started activities, so each started activity
        // is followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : show(next);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Activity show(Intent intent) {
        try {
            Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, and makes it visible.
            ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            // Runs the work the activity posted while starting.
            idle();
            return (Activity) controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user leaves the activity: it is paused, stopped and destroyed. */
    public void close(Activity activity) {
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                // Every controller holding this activity is taken through the full teardown.
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    /** The user switches to another app and back: the activity is stopped, then started again. */
    public void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                controller.pause().stop();
                // Work posted by onPause and onStop runs before the restart.
                idle();
                // Restart, start, resume: the lifecycle order after a stop.
                controller.restart().start().resume();
            }
        }
        idle();
    }

    /** Runs what is due on the main thread now. */
    public void idle() {
        // Runs only tasks due at the current clock; the clock does not move.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the clock run for the given time, in steps, giving background work time to finish. */
    public void advance(long millis) {
        // Steps of 50 ms with a shorter last step, e.g. 120 gives 50, 50, 20.
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper(Math.min(50, millis - done), java.util.concurrent.TimeUnit.MILLISECONDS);
            // A real 5 ms sleep per step lets threads on real time, such as the connect thread and
            // the scale, catch up; a second of clock takes about 100 ms of real time.
            pause(5);
        }
        idle();
    }

    /** Lets the clock run until the condition holds, for at most the given real time; whether it did. */
    public boolean advanceUntil(long maxMillis, BooleanSupplier condition) {
        // The deadline is in real time, not clock time; the condition is checked before any
        // advance.
        long deadline = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            advance(50);
        }
        return true;
    }

    /** The radio's discovery: started, each named device found, finished. */
    public List<BluetoothDevice> discover(String... names) {
        List<BluetoothDevice> found = new ArrayList<>();
        // The broadcasts go out in the order the radio sends them.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        idle();
        for (String name : names) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(
                    String.format("00:11:22:33:44:%02X", ++addressCounter));
            shadowOf(device).setName(name);
            found.add(device);
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            idle();
        }
        // The adapter stops reporting discovery before the finished broadcast arrives.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        return found;
    }

    /** The scale at the other end of the RFCOMM link, answering the app's commands. */
    public ScaleIndicator scale() {
        // The same socket the app gets, so the scale sits at the app's other end.
        BluetoothSocket socket = socket();
        // The scale reads what the app writes and answers through the socket's input.
        ScaleIndicator scale = new ScaleIndicator(shadowOf(socket).getOutputStreamSink(),
                shadowOf(socket).getInputStreamFeeder());
        scale.start();
        return scale;
    }

    /** A scale that refuses the connection: the shadow socket throws this on connect once closed. */
    public void refusingScale() {
        BluetoothSocket socket = socket();
        shadowOf(socket).setConnectException(new IOException("connection refused by the scale"));
        try {
            socket.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BluetoothSocket socket() {
        try {
            // the shadow hands every caller the same socket
            return ShadowBluetoothDevice.newInstance("00:00:00:00:00:00")
                    .createRfcommSocketToServiceRecord(TRUConstants.sppUuid);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user taps the list row of the device with the given name. */
    public void tapDevice(Activity activity, String name) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            // Only TRUDevice rows are matched, by name; the first match is tapped.
            if (item instanceof TRUDevice && name.equals(((TRUDevice) item).getName())) {
                // The child index is taken as the position, which holds while the list shows from
                // its first row.
                list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new IllegalArgumentException("no row for " + name);
    }

    /**
     * A debuggable (development) build of the app is what runs from here on: the package's
     * debuggable flag is set and the application reads it again.
     */
    public void debuggableBuild() {
        // Set on the live ApplicationInfo that the app reads its flags from.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ReflectionHelpers.setField(app, "debuggable", null);
    }

    /** The watch reports an error: the message that its app sends to the phone's listener service. */
    public void watchReportsError(Throwable error) {
        DataMap dataMap = new DataMap();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Java serialization into the "exception" entry; the error must be serializable.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(error);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        dataMap.putByteArray("exception", bytes.toByteArray());
        // Placeholder values, e.g. "watch-model", for the watch's device fields.
        for (String field : new String[] {"board", "fingerprint", "model", "manufacturer", "product"}) {
            dataMap.putString(field, "watch-" + field);
        }
        watchSends("/wear/wear_error", dataMap.toByteArray());
    }

    /** Play services hands a message from the watch to the app's listener service. */
    public void watchSends(final String path, final byte[] data) {
        // A new service per message, created but not bound.
        TRUMobileMessageListenerService service = Robolectric.buildService(TRUMobileMessageListenerService.class).create().get();
        service.onMessageReceived(new MessageEvent() {
            @Override
            public int getRequestId() {
                // A fixed request id and source node; no test depends on either.
                return 1;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String getSourceNodeId() {
                return "watch";
            }
        });
        idle();
    }

    /** The user taps the given button of the dialog shown last. */
    public void tapDialogButton(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the work posted by the click, such as closing the dialog.
        idle();
    }

    /** The texts shown: the activity's window, then each dialog still showing. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs and dialogs without a window are skipped; "[dialog]" marks where
            // each dialog's texts begin.
            if (dialog.isShowing() && dialog.getWindow() != null) {
                texts.add("[dialog]");
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown needs the view and all its ancestors visible, so a hidden group hides its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // Buttons count as TextViews; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints the texts on screen and saves a screenshot of the activity (and a showing dialog). */
    public void report(String step, Activity activity) {
        System.out.println("== " + step + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
        // The folder comes from the "screenlink.out" property, default "target"; an existing
        // folder is kept.
        File folder = new File(System.getProperty("screenlink.out", "target"), "screens");
        folder.mkdirs();
        // Runs of non-word characters become one dash, e.g. the third step "device list" gives
        // "03-device-list".
        String name = String.format("%02d-%s", ++screenCounter, step.replaceAll("\\W+", "-"));
        save(activity.getWindow().getDecorView(), new File(folder, name + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            save(dialog.getWindow().getDecorView(), new File(folder, name + "-dialog.png"));
        }
    }

    private static void save(View view, File file) {
        // A view not yet laid out is skipped, since createBitmap rejects a zero size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("   screenshot " + file);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
