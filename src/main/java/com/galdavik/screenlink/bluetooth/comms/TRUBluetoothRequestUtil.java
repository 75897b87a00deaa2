/*
 * Groups the background runners for Bluetooth requests. Each public nested task pairs a fresh
 * device job with a Context and hands both to the JSA async-task base class, which runs the job
 * and delivers its result type.
 */
package com.galdavik.screenlink.bluetooth.comms;

import android.content.Context;

import com.galdavik.screenlink.bluetooth.comms.job.TRUFetchStatsJob;
import com.galdavik.screenlink.bluetooth.comms.job.TRUFetchWeightJob;

import nz.co.meldavia.android.background.JSABackgroundJobAsyncTask;
import nz.co.meldavia.android.background.JSABackgroundJobIntentService;

/**
 * Holds the background tasks for BT requests
 */
public class TRUBluetoothRequestUtil {

    /**
     * Passes every constructor argument unchanged to the JSA intent-service base.
     */
    private static class LoggedBackgroundJobIntentService extends JSABackgroundJobIntentService {
        LoggedBackgroundJobIntentService(String tag, int maxRunning, ThreadType threadType, long tickInterval, Class jobClass) {
            super(tag, maxRunning, threadType, tickInterval, jobClass);
        }
    }

    /**
     * Builds a new TRUFetchStatsJob per task and passes no extras; the task yields a
     * TRUFetchStatsJob.StatsResult.
     */
    public static class FetchStatsAsyncTask extends JSABackgroundJobAsyncTask<TRUFetchStatsJob.StatsResult> {

        public FetchStatsAsyncTask(Context context) {
            super(new TRUFetchStatsJob(), context);
        }
    }

    /**
     * Packs testCommand into a Bundle through TRUFetchWeightJob.buildExtras before handing the job
     * to the base task.
     */
    public static class FetchWeightAsyncTask extends JSABackgroundJobAsyncTask<TRUFetchWeightJob.WeightResult> {

        public FetchWeightAsyncTask(Context context, String testCommand) {
            super(new TRUFetchWeightJob(), context, TRUFetchWeightJob.buildExtras(testCommand));
        }
    }

}
