/*
 * Shows the splash layout with the app's version name after a "v", then opens the device list one
 * second later and closes itself.
 */
package com.galdavik.screenlink.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.ui.base.TRUBaseActivity;

import nz.co.meldavia.android.util.JSAApplicationUtil;

public class TRUSplashScreenActivity extends TRUBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen_layout);
		TextView textView = (TextView) this.findViewById(R.id.version_textview);
		textView.setText("v" + JSAApplicationUtil.getVersionName(this));
		
		// Launch Device activity after slight delay
		final TRUSplashScreenActivity activity = this;
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
		     public void run() { 
		    	 TRUDeviceActivity.startIntent(activity);
		    	 // Finishing removes the splash from the back stack, so pressing Back on the
		    	 // device list does not return here.
		    	 activity.finish();
		     } 
		}, 1000);
	}

}
