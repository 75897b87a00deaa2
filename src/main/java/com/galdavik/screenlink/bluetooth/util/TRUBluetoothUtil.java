package com.galdavik.screenlink.bluetooth.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.galdavik.screenlink.core.TRUApplication;
import com.galdavik.screenlink.core.TRUApplicationModel;
import com.galdavik.screenlink.core.TRUConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Bluetooth serial (RFCOMM) link to a scale: a thread that connects, and the connection it
 * hands to the model.
 */
public class TRUBluetoothUtil {

    private static final String TAG = "TRUBluetoothUtil";

    /**
     * Opens an RFCOMM socket to the device. On success the model gets a {@link ConnectedThread}
     * and is told that the device connected; on failure the model's connect thread is cleared and
     * the connection error is set. A connect that follows a failure waits the model's retry delay
     * first, which grows with each such wait and is reset by the next successful request.
     */
    public static class ConnectThread extends Thread {

        private final BluetoothDevice device;
        /**
         * Volatile because cancel() runs on another thread and reads the socket and sets the flag
         * that run() checks.
         */
        private volatile BluetoothSocket socket;
        private volatile boolean cancelled;

        public ConnectThread(BluetoothDevice device) {
            super("ConnectThread");
            this.device = device;
        }

        @Override
        public void run() {
            TRUApplicationModel model = TRUApplication.getAppModel();
            try {
                if (model.isConnectionError()) {
                    // An interrupt from cancel() ends this wait early with InterruptedException,
                    // which lands in the catch below.
                    Thread.sleep(model.getRetryDelay());
                    model.increaseRetryDelay();
                    model.clearConnectionError();
                }
                socket = device.createRfcommSocketToServiceRecord(TRUConstants.sppUuid);
                socket.connect();
                // A cancel that comes after connect() returned still keeps this attempt from being
                // handed to the model.
                if (!cancelled) {
                    model.setConnectedThread(new ConnectedThread(socket));
                    model.notifyDeviceConnected();
                }
            } catch (IOException | InterruptedException | SecurityException e) {
                Log.w(TAG, "connecting to " + device.getAddress() + " failed", e);
                // Null when the failure came before the socket was made, e.g. during the retry
                // wait.
                if (socket != null) {
                    close(socket);
                }
                if (!cancelled) {
                    // Cleared only while the model still holds this thread, so a newer attempt
                    // started meanwhile is not dropped.
                    if (model.getConnectThread() == this) {
                        model.setConnectThread(null);
                    }
                    model.setConnectionError();
                }
            }
        }

        /**
         * Stops the attempt and closes its socket.
         */
        public void cancel() {
            cancelled = true;
            // The interrupt wakes the retry wait; closing the socket makes a blocking connect()
            // fail.
            interrupt();
            if (socket != null) {
                close(socket);
            }
        }
    }

    /**
     * The open connection: sends a command and reads the device's reply.
     */
    public static class ConnectedThread {

        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        public ConnectedThread(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            this.inputStream = socket.getInputStream();
            this.outputStream = socket.getOutputStream();
        }

        /**
         * Writes the bytes and returns the reply read up to and including the closing "]"; null
         * when the connection fails or closes before the reply ends.
         */
        public synchronized String writeAndRead(byte[] bytes) {
            // Synchronized with flush, so a command and its reply are never mixed with another
            // caller's.
            try {
                outputStream.write(bytes);
                outputStream.flush();

                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                int read;
                // Reads one byte at a time and stops at the first ']'; any bytes after it stay in
                // the stream for flush to discard.
                while ((read = inputStream.read()) != -1) {
                    reply.write(read);
                    if (read == ']') {
                        return reply.toString("US-ASCII");
                    }
                }
                Log.w(TAG, "connection closed before the reply ended: " + reply);
            } catch (IOException e) {
                Log.w(TAG, "request failed", e);
            }
            return null;
        }

        /**
         * Discards any input still waiting from earlier replies; logged when asked.
         */
        public synchronized void flush(boolean log) throws IOException {
            // Only what has already arrived is dropped; bytes still on their way are not waited
            // for.
            int available = inputStream.available();
            if (available > 0) {
                byte[] stale = new byte[available];
                int read = inputStream.read(stale);
                if (log) {
                    Log.i(TAG, "flushed " + new String(stale, 0, read, "US-ASCII"));
                }
            }
        }

        /**
         * Closes the socket.
         */
        public void cancel() {
            close(socket);
        }
    }

    /**
     * A failed close is logged, not thrown, so the cancel and failure paths always run to the end.
     */
    private static void close(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Log.w(TAG, "closing the socket failed", e);
        }
    }
}
