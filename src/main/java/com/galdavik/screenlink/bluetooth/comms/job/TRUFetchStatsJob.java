/*
 * Reads four statistics from the connected device in one background job. execute delegates to
 * fetchStats, which stops discovery, resets the model's retry delay, calls lock, flushes the
 * connected thread and then sends the count, average, min and max commands in that order over the
 * same thread. A StatsResult comes back only when all four replies are present and parse;
 * otherwise the result is null. Exceptions from sendCommand leave execute uncaught; onFailure logs
 * them, reports them to Crashlytics when logging is on, and returns null.
 */
package com.galdavik.screenlink.bluetooth.comms.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.galdavik.screenlink.bluetooth.command.TRUCommandDefinitions;
import com.galdavik.screenlink.bluetooth.util.TRUBluetoothUtil;
import com.galdavik.screenlink.core.TRUApplication;

/**
 * JSA background job
 */
public class TRUFetchStatsJob extends TRUDeviceRequestJob {

    @Override
    public final Object execute(Context context, Bundle extras, Handler resultHandler) throws Exception {
        // Context, extras and handler are not used; everything comes from the static application
        // model.
        return fetchStats();
    }

    @Override
    public final Object onFailure(Context context, Exception e) {
        // Prints the stack trace in every build; Crashlytics reporting happens only when
        // TRUApplication.isLoggingEnabled, which is tied to a debuggable build.
        e.printStackTrace();
        if(TRUApplication.isLoggingEnabled()){
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * Stays null when there is no connected thread, when any reply is null, or when a reply fails
     * to parse.
     */
    private static StatsResult fetchStats() throws Exception {
        StatsResult result = null;

        // Ensure that we are not in a discovery state
        TRUApplication.stopDiscovery();

        // Reset the retry delay and lock
        TRUApplication.getAppModel().resetRetryDelay();
        TRUApplication.getAppModel().lock();

        // Get the connected thread
        TRUBluetoothUtil.ConnectedThread connectedThread = TRUApplication.getAppModel().getConnectedThread();
        // Without a connected thread no command is sent and null is returned.
        if(connectedThread != null) {
            // Flush any old data
            connectedThread.flush(false);

            // The four commands run one after another on the same thread, so each reply is read
            // before the next command is written.
            String countResult = sendCommand(connectedThread, TRUCommandDefinitions.getCountCommand());
            String averageResult = sendCommand(connectedThread, TRUCommandDefinitions.getAverageCommand());
            String minResult = sendCommand(connectedThread, TRUCommandDefinitions.getMinCommand());
            String maxResult = sendCommand(connectedThread, TRUCommandDefinitions.getMaxCommand());

            // A null here means sendCommand found no closing bracket, or the thread read nothing.
            if(countResult != null && averageResult != null && minResult != null && maxResult != null) {
                // parseInt needs a whole number, so a count reply of "12.0" throws and leaves
                // result null. Replies "12", "3.5", "1.0" and "6.0" give count 12, average 3.5,
                // min 1.0, max 6.0.
                try {
                    // Return the parsed statistics
                    result = new StatsResult(Integer.parseInt(countResult), Double.parseDouble(minResult), Double.parseDouble(maxResult), Double.parseDouble(averageResult));

                    if (TRUApplication.isLoggingEnabled()) {
                        Log.i(TRUFetchStatsJob.class.getSimpleName(), "GetCountStat: " + result.toString());
                    }
                } catch (NumberFormatException e) {
                    // The NumberFormatException is swallowed here, so bad numbers return null
                    // instead of reaching onFailure.
                    if(TRUApplication.isLoggingEnabled()){
                        Log.e(TRUFetchStatsJob.class.getSimpleName(), "Formatting result failed");
                    }
                }
            }
        }

        return result;
    }

    /**
     * Public mutable holder; the constructor order is count, min, max, average, which differs from
     * the order the commands are sent.
     */
    public static class StatsResult {
        public int count;
        public double min;
        public double max;
        public double average;

        public StatsResult(int count, double min, double max, double average){
            this.count = count;
            this.min = min;
            this.max = max;
            this.average = average;
        }

        @Override
        public String toString(){
            // Comma-separated in constructor order, for example "12,1.0,6.0,3.5".
            return String.valueOf(this.count) + "," + String.valueOf(this.min) + "," + String.valueOf(this.max) + "," + String.valueOf(this.average);
        }
    }
}
