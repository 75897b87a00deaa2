package com.galdavik.screenlink.ui.weigh;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.bluetooth.comms.TRUBluetoothRequestUtil;
import com.galdavik.screenlink.bluetooth.comms.job.TRUFetchStatsJob;
import com.galdavik.screenlink.core.TRUApplication;

import nz.co.meldavia.android.event.JSAOnEventListener;
import nz.co.meldavia.android.event.events.JSAEvent;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;
import nz.co.meldavia.android.model.JSAModel;

/**
 * Shows the count, minimum, maximum and average from a stats fetch, and passes each successful
 * result on to the hosting activity when it implements FragmentListener. The stats are fetched
 * when the fragment starts and again when the model reports that the device connected.
 */
public class TRUStatsFragment extends Fragment implements JSAOnEventListener {

    private final TRUStatsFragment thisInstance = this;
    private final Handler handler = new Handler();
    private boolean isReady;
    private FragmentListener listener;
    private AsyncTask<Bundle, Void, TRUFetchStatsJob.StatsResult> statsTask;

    @Bind(R.id.max_textview)
    TextView maxTextView;
    @Bind(R.id.min_textview)
    TextView minTextView;
    @Bind(R.id.average_textview)
    TextView averageTextView;
    @Bind(R.id.count_textview)
    TextView countTextView;

    /**
     * Required public constructor
     */
    public TRUStatsFragment() {
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment TRUStatsFragment.
     */
    public static TRUStatsFragment newInstance() {
        Bundle args = new Bundle();

        TRUStatsFragment fragment = new TRUStatsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.weigh_session_fragment, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retained instance survives activity recreation, so fields such as statsTask and
        // listener are kept rather than rebuilt.
        super.setRetainInstance(true);

        // If the activity does not implement FragmentListener, listener stays null.
        if (getActivity() instanceof FragmentListener)
            listener = (FragmentListener) getActivity();

        this.setHasOptionsMenu(true);
        isReady = true;

        // Passing null draws nothing; it only runs the readiness guard now that isReady is set.
        showStats(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        TRUApplication.getAppModel().addEventListener(this);
        handler.post(fetchStatsRunnable);
    }

    @Override
    public void onStop() {
        TRUApplication.getAppModel().removeEventListener(this);
        super.onStop();
    }

    @Override
    public void onEvent(JSAEvent jsaEvent) {
    }

    /**
     * The link came up after the screen started: fetch the stats now that they can be read.
     */
    @JSAModel.EventMethod(names = "device_connected")
    public void onEventDeviceConnected(JSAPropertyChangeEvent jsaPropertyChangeEvent) {
        handler.post(fetchStatsRunnable);
    }

    /**
     * This method will update the text views for count, average, max and min on the screen with the
     * current values in the stats result
     */
    private void showStats(@Nullable TRUFetchStatsJob.StatsResult statsResult) {
        // Text views are touched only once the fragment is attached and onActivityCreated has run,
        // because before that the bound views may not exist.
        if (isAdded() && isReady && statsResult != null) {
            countTextView.setText(String.valueOf(statsResult.count));

            minTextView.setText(String.valueOf(statsResult.min));
            maxTextView.setText(String.valueOf(statsResult.max));

            averageTextView.setText(String.valueOf(statsResult.average));
        }
    }

    public static void noOp() {
    }

    /**
     * Simple interface with a method to convey when the stats have been loaded
     */

    public interface FragmentListener {
        void onStatsLoaded(TRUFetchStatsJob.StatsResult statsResult);
    }


    /**
     * Each run clears model jobs and any running stats task first, so only one fetch is ever in
     * flight.
     */
    private Runnable fetchStatsRunnable = new Runnable() {
        @Override
        public void run() {
            // make sure we clean up any tasks we already have running

            if (statsTask != null && statsTask.getStatus() == AsyncTask.Status.RUNNING)
                statsTask.cancel(true);

            // getActivity() may be null if this runs after the fragment is detached.
            statsTask = new FetchStatsAsync(getActivity()).execute();
        }
    };

    /**
     * A simple {@link TRUBluetoothRequestUtil.FetchStatsAsyncTask} subclass.
     */

    private class FetchStatsAsync extends TRUBluetoothRequestUtil.FetchStatsAsyncTask {

        /**
         * Holds the enclosing fragment so the result is delivered to the instance that started the
         * task.
         */
        private TRUStatsFragment fragment;

        public FetchStatsAsync(Context context) {
            super(context);
            fragment = thisInstance;
        }

        @Override
        protected void onPostExecute(TRUFetchStatsJob.StatsResult result) {
            super.onPostExecute(result);


            // A null result means the fetch produced nothing, so neither the views nor the
            // listener are updated; a host that is no FragmentListener only gets the views.
            if (result != null) {
                fragment.showStats(result);
                // with a successful retrieval of the latest result we can notify the interested parties
                if (fragment.listener != null)
                    fragment.listener.onStatsLoaded(result);
            }
        }
    }
}
