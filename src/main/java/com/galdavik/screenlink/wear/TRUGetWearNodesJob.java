/*
 * A background job that collects the IDs of the currently connected wearable nodes into a set. It
 * returns an empty set when the shared client is not connected and also when any step throws.
 */
package com.galdavik.screenlink.wear;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.galdavik.screenlink.core.TRUApplication;

import java.util.HashSet;
import java.util.List;

import nz.co.meldavia.android.background.JSABackgroundJob;

public class TRUGetWearNodesJob extends JSABackgroundJob.SimpleBackgroundJob<HashSet<String>> {
	
	@Override
	public final HashSet<String> execute(Context context, Bundle args, Handler handler) throws Exception {
		HashSet<String> nodeSet = new HashSet<>();
		GoogleApiClient apiClient = TRUApplication.getApiClient();
		if (apiClient.isConnected()) {
			// await blocks the calling thread until the node list arrives, so execute must not run
			// on the main thread.
			NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(apiClient).await();
			List<Node> nodes = result.getNodes();
			for (Node node : nodes) {
				// Node IDs go into a HashSet, so any repeated ID is stored once.
				nodeSet.add(node.getId());
			}
		}

		return nodeSet;
	}

	@Override
	public final HashSet<String> handleError(Context context, Exception ex) {
		// Errors are printed and, when logging is enabled, reported to Crashlytics. Callers then
		// receive an empty set, which looks the same as having no connected nodes.
		ex.printStackTrace();
		if (TRUApplication.isLoggingEnabled()) {
			Crashlytics.logException(ex);
		}
		return new HashSet<>();
	}
	
}
