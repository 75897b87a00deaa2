/*
 * Sends messages from the phone to a wearable node through the Wearable MessageApi, using the
 * application's shared GoogleApiClient, and opens the store listing for the wear companion app.
 * Every send first checks that the client is connected and returns without sending if it is not,
 * so the caller gets no signal either way. Weight and stats payloads are comma-joined text, and
 * the start and stop commands send empty payloads. The path string names the kind of message.
 * Sends are asynchronous: the method returns at once and the result arrives later in the callback.
 */
package com.galdavik.screenlink.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;
import com.galdavik.screenlink.core.TRUApplication;

public class TRUWearUtil {

	public static void sendWeightMessage(final String nodeId, String weightAmount, boolean isStable, boolean inKG) {
		GoogleApiClient apiClient = TRUApplication.getApiClient();
		if (!apiClient.isConnected()) {
			return;
		}

		// Example: weightAmount "12.5", stable true and kilograms false give "12.5,true,false".
		// getBytes encodes it with the platform default charset.
		String messageDataString = weightAmount + "," + isStable + "," + inKG;
		PendingResult<MessageApi.SendMessageResult> pendingResult = Wearable.MessageApi.sendMessage(apiClient, nodeId, "weight_message", messageDataString.getBytes());
		pendingResult.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
			@Override
			public final void onResult(@NonNull MessageApi.SendMessageResult sendMessageResult) {
				Status status = sendMessageResult.getStatus();
				status.isSuccess();
			}
		});
	}
	
	public static void sendStatsMessage(final String nodeId, int count, double min, double max, double average) {
		GoogleApiClient apiClient = TRUApplication.getApiClient();
		if (!apiClient.isConnected()) {
			return;
		}
		
		// Example: count 3, min 1.0, max 4.5 and average 2.5 give "3,1.0,4.5,2.5". Doubles go
		// through Double.toString, so very large or very small values appear in exponent form such
		// as 1.0E7.
		String messageDataString = count + "," + min + "," + max + "," + average;
		PendingResult<MessageApi.SendMessageResult> pendingResult = Wearable.MessageApi.sendMessage(apiClient, nodeId, "stats_message", messageDataString.getBytes());
		pendingResult.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
			@Override
			public final void onResult(@NonNull MessageApi.SendMessageResult sendMessageResult) {
				Status status = sendMessageResult.getStatus();
				status.isSuccess();
			}
		});
	}

	public static void sendStartHomeActivity(final String nodeId) {
		GoogleApiClient apiClient = TRUApplication.getApiClient();
		if (!apiClient.isConnected()) {
			return;
		}

		// The payload is empty, so the path alone carries the command.
		PendingResult<MessageApi.SendMessageResult> pendingResult = Wearable.MessageApi.sendMessage(apiClient, nodeId, "/start/HomeActivity", new byte[0]);
		pendingResult.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
			@Override
			public final void onResult(@NonNull MessageApi.SendMessageResult sendMessageResult) {
				Status status = sendMessageResult.getStatus();
				status.isSuccess();
			}
		});
	}
	
	public static void sendStopHomeActivity(final String nodeId) {
		GoogleApiClient apiClient = TRUApplication.getApiClient();
		if (!apiClient.isConnected()) {
			return;
		}
		
		// This mirrors the start command on its own path, also with an empty payload.
		PendingResult<MessageApi.SendMessageResult> pendingResult = Wearable.MessageApi.sendMessage(apiClient, nodeId, "/stop/HomeActivity", new byte[0]);
		pendingResult.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
			@Override
			public final void onResult(@NonNull MessageApi.SendMessageResult sendMessageResult) {
				Status status = sendMessageResult.getStatus();
				status.isSuccess();
			}
		});
	}

	public static void openWearAppInPlayStore() {
		try {
			// The store app's market scheme is tried first. If no activity handles it,
			// ActivityNotFoundException switches to the web store page. FLAG_ACTIVITY_NEW_TASK is
			// needed because the start comes from the application context, not from an activity.
			TRUApplication.getAppContext().startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.google.android.wearable.app")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			TRUApplication.getAppContext().startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.wearable.app")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

}
