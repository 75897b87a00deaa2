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
    public final void a(MessageEvent messageEvent) {
        super.a(messageEvent);
        
		if (messageEvent.a().equals("/wear/wear_error")) {
			DataMap dataMap = DataMap.a(messageEvent.b());
			ByteArrayInputStream bais = new ByteArrayInputStream(dataMap.b("exception"));
			ObjectInput in;
			try {
				in = new ObjectInputStream(bais);
				Throwable exception = (Throwable)in.readObject();

				if (TRUApplication.isLoggingEnabled()) {
					Crashlytics.a("wear_exception");
					Crashlytics.a("board", dataMap.a("board"));
					Crashlytics.a("fingerprint", dataMap.a("fingerprint"));
					Crashlytics.a("model", dataMap.a("model"));
					Crashlytics.a("manufacturer", dataMap.a("manufacturer"));
					Crashlytics.a("product", dataMap.a("product"));
					Crashlytics.a(exception);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
        }
	}
			
}
