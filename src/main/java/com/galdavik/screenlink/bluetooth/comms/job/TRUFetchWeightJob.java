/*
 * Requests the current weight from the connected device in a background job. execute follows the
 * same preparation as the stats job (stop discovery, reset the retry delay, call lock, flush),
 * sends the weight command once and classifies the extracted reply into a WeightResult. It returns
 * null when no connected thread exists. buildExtras makes the Bundle that FetchWeightAsyncTask
 * passes in.
 */
package com.galdavik.screenlink.bluetooth.comms.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.galdavik.screenlink.bluetooth.command.TRUCommandDefinitions;
import com.galdavik.screenlink.bluetooth.util.TRUBluetoothUtil;
import com.galdavik.screenlink.core.TRUApplication;

/**
 * JSA background job
 */
public class TRUFetchWeightJob extends TRUDeviceRequestJob {

    /**
     * Bundle key under which buildExtras stores the command string.
     */
    private static final String EXTRA_COMMAND = "EXTRA_COMMAND";

    @Override
    public final Object execute(Context context, Bundle extras, Handler resultHandler) throws Exception {

        // Defaults describe the "[]"/"[U]" case; every other branch below overrides valid or
        // stable.
        boolean valid = true;
        boolean stable = false;
        String weight = "";

        // Ensure that we are not in a discovery state
        TRUApplication.stopDiscovery();

        // Reset the retry delay and lock
        TRUApplication.getAppModel().resetRetryDelay();
        TRUApplication.getAppModel().lock();

        // Get the connected thread
        TRUBluetoothUtil.ConnectedThread connectedThread = TRUApplication.getAppModel().getConnectedThread();
        if (connectedThread == null) return null;

        // Flush any old data
        connectedThread.flush(false);

        // Attempt write and read
        String rawResult = sendCommand(connectedThread, TRUCommandDefinitions.getWeightCommand());
        if(TRUApplication.isLoggingEnabled()){
            Log.i(TRUFetchWeightJob.class.getSimpleName(), "GetWeight: " + rawResult);
        }

        // TextUtils.isEmpty also covers the null that sendCommand returns when the reply has no
        // closing bracket.
        if(!TextUtils.isEmpty(rawResult)) {
            int startIndex;
            // A leading 'U' reply such as "U12.3" gives weight "12.3", stable false, valid false.
            if (rawResult.charAt(0) == 'U') {
                // Skip the leading 'U' marker
                startIndex = 1;
                valid = false;
            } else if ("[]".equals(rawResult) || "[U]".equals(rawResult)) {
                // These two exact replies mean zero: weight "0", stable false, valid true; this is
                // the only branch that leaves valid true.
                startIndex = -1;
            } else {
                // Any other reply, for example "12.3", is kept whole with stable true and valid
                // false.
                startIndex = 0;
                valid = false;
                stable = true;
            }

            if(startIndex != -1) {
                weight = rawResult.substring(startIndex, rawResult.length());
            } else {
                weight = "0";
            }

        } else {
            // Weight stays "" in this case.
            valid = false;
            stable = false;
        }

        // WeightResult is an inner class, so this instance carries a reference to the job that
        // built it.
        return new WeightResult(weight, stable, valid);
    }

    @Override
    public final Object onFailure(Context context, Exception e) {
        e.printStackTrace();
        if(TRUApplication.isLoggingEnabled()){
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * A null testCommand is stored as a null value under EXTRA_COMMAND.
     */
    public static Bundle buildExtras(String testCommand) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMAND, testCommand);
        return bundle;
    }

    /**
     * Non-static, so a WeightResult can only be created through an instance of TRUFetchWeightJob.
     */
    public class WeightResult {
        public String weight;
        public boolean stable;
        public boolean valid;

        public WeightResult(String weight, boolean stable, boolean valid){
            this.weight = weight;
            this.stable = stable;
            this.valid = valid;
        }
    }
}
