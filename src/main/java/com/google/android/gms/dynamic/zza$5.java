package com.google.android.gms.dynamic;

import android.content.Context;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;

/** A simple listener class for launching a system error dialog */
final class zza$5 implements View.OnClickListener {

	/**
	 * The cast null context means this listener throws a NullPointerException on any click rather
	 * than opening an activity.
	 */
	@Override
	public final void onClick(View view) {
		// Starts the error resolution activity without a captured context
		((Context) null).startActivity(GooglePlayServicesUtil.zzbv(0));
	}
}
