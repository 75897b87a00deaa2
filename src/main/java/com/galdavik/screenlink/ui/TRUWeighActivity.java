/*
 * Shows the live weight and the session statistics in two fragments and forwards each new weight
 * and statistics result to the watch nodes in wearNodes. Every start connects the shared Play
 * services client. Once it connects, a node lookup runs, and each node it returns gets a start
 * message and joins the set. Every stop sends each known node a stop message, empties the set, and
 * unregisters and disconnects the client, so each start of the screen looks the nodes up again.
 */
package com.galdavik.screenlink.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.bluetooth.comms.job.TRUFetchStatsJob;
import com.galdavik.screenlink.bluetooth.comms.job.TRUFetchWeightJob;
import com.galdavik.screenlink.core.TRUApplication;
import com.galdavik.screenlink.ui.base.TRUBaseActivity;
import com.galdavik.screenlink.ui.weigh.TRUStatsFragment;
import com.galdavik.screenlink.ui.weigh.TRUWeighFragment;
import com.galdavik.screenlink.utils.TRUWearUtil;
import com.galdavik.screenlink.wear.TRUWearJobUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import nz.co.meldavia.android.widget.dialog.JSADialog;

/**
 * Weigh screen: the live weight of the selected device above its session statistics, mirrored to
 * the paired watch nodes, which are looked up once the Play services client has connected.
 */
public class TRUWeighActivity extends TRUBaseActivity implements TRUWeighFragment.FragmentListener,
        TRUStatsFragment.FragmentListener, JSADialog.DialogFragmentEventListener,
        GoogleApiClient.ConnectionCallbacks {

    /** The watch nodes found once the client connected. */
    private final Set<String> wearNodes = new HashSet<>();

    public static void start(Activity prevActivity) {
        prevActivity.startActivity(new Intent(prevActivity, TRUWeighActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weigh_layout);

        // On recreation the fragment manager restores both fragments itself, so adding them again
        // would put a second pair in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.weigh_container, TRUWeighFragment.newInstance())
                    .add(R.id.stats_container, TRUStatsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The callbacks are registered before connect so that onConnected is delivered for this
        // connection.
        TRUApplication.getApiClient().registerConnectionCallbacks(this);
        TRUApplication.getApiClient().connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Each connection starts a fresh lookup; a suspension alone leaves the set as it is.
        new GetWearNodesTask().execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    protected void onStop() {
        // Stop messages go out while the client is still connected, before the disconnect below.
        for (String node : wearNodes) {
            TRUWearUtil.sendStopHomeActivity(node);
        }
        wearNodes.clear();
        TRUApplication.getApiClient().unregisterConnectionCallbacks(this);
        TRUApplication.getApiClient().disconnect();

        super.onStop();
    }

    @Override
    public void onWeightResult(TRUFetchWeightJob.WeightResult weightResult) {
        // With an empty set, before the lookup finishes or after a stop, results stay on the phone
        // only.
        for (String node : wearNodes) {
            TRUWearUtil.sendWeightMessage(node, weightResult.weight, weightResult.stable, true);
        }
    }

    @Override
    public void onStatsLoaded(TRUFetchStatsJob.StatsResult statsResult) {
        for (String node : wearNodes) {
            TRUWearUtil.sendStatsMessage(node, statsResult.count, statsResult.min, statsResult.max,
                    statsResult.average);
        }
    }

    /**
     * No dialog of this screen offers a choice.
     */
    @Override
    public void onDialogEvent(int dialogId, JSADialog.DialogEvent event, Serializable data) {
    }

    /**
     * The connection error dialog was closed: back to the device list.
     */
    @Override
    public void onDialogCancelled(int dialogId) {
        finish();
    }

    private class GetWearNodesTask extends TRUWearJobUtil.GetWearNodesTask {

        @Override
        protected void onPostExecute(HashSet<String> nodes) {
            // The set also holds nodes added after an earlier connection, until onStop clears it.
            wearNodes.addAll(nodes);
            for (String node : nodes) {
                TRUWearUtil.sendStartHomeActivity(node);
            }
        }
    }
}
