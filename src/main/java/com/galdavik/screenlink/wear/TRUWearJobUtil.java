/*
 * Wraps the wear node lookup job in an async task bound to the application context, so callers can
 * start it without supplying a context.
 */
package com.galdavik.screenlink.wear;

import com.galdavik.screenlink.core.TRUApplication;

import java.util.HashSet;

import nz.co.meldavia.android.background.JSABackgroundJobAsyncTask;

public class TRUWearJobUtil {

	public static class GetWearNodesTask extends JSABackgroundJobAsyncTask<HashSet<String>> {
		
		public GetWearNodesTask() {
			super(new TRUGetWearNodesJob(), TRUApplication.getAppContext());
		}
		
	}
	
}
