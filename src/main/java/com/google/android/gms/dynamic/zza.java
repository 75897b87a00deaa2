package com.google.android.gms.dynamic;

import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;

public abstract class zza<T extends LifecycleDelegate> {

	public zza() {
		new EmptyZzf();
	}

	/**
	 * Marker interface with no members; nothing in this class uses it.
	 */
	interface zza_2 {}

	/**
	 * Empty implementation of zzf; the zza constructor creates one and discards it.
	 */
	static class EmptyZzf implements zzf {}

	/** A simple listener class for launching a system error dialog */
	static final class ErrorResolutionClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {
			// Starts the error resolution activity from the tapped view's context
			view.getContext().startActivity(GooglePlayServicesUtil.zzbv(0));
		}
	}
}
