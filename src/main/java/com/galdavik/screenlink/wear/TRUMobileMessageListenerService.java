/*
 * Listens for wearable messages on the phone. For the wear error path it rebuilds a Throwable sent
 * from the watch and reports it to Crashlytics, together with the watch's device details. Messages
 * on any other path get only the base class handling.
 */
package com.galdavik.screenlink.wear;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.galdavik.screenlink.core.TRUApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;

public class TRUMobileMessageListenerService extends WearableListenerService {

	@Override
    public final void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        
		if (messageEvent.getPath().equals("/wear/wear_error")) {
			DataMap dataMap = DataMap.fromByteArray(messageEvent.getData());
			// The exception arrives as Java-serialized bytes under the "exception" key of a
			// DataMap. The device strings logged below come from the same map.
			ByteArrayInputStream bais = new ByteArrayInputStream(dataMap.getByteArray("exception"));
			ObjectInput in;
			try {
				in = new ObjectInputStream(bais);
				// readObject throws ClassNotFoundException when the phone lacks a class in the
				// serialized graph, and IOException on malformed data. Both are only printed.
				Throwable exception = (Throwable)in.readObject();

				if (TRUApplication.isLoggingEnabled()) {
					Crashlytics.log("wear_exception");
					// The device keys are set before logException so that this report carries
					// them.
					Crashlytics.setString("board", dataMap.getString("board"));
					Crashlytics.setString("fingerprint", dataMap.getString("fingerprint"));
					Crashlytics.setString("model", dataMap.getString("model"));
					Crashlytics.setString("manufacturer", dataMap.getString("manufacturer"));
					Crashlytics.setString("product", dataMap.getString("product"));
					Crashlytics.logException(exception);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
        }
	}
			
}
