package com.google.android.gms.dynamic;

import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;

/** A simple listener class for launching a system error dialog */
final class zza$5 implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		// Starts the error resolution activity from the tapped view's context
		view.getContext().startActivity(GooglePlayServicesUtil.zzbv(0));
	}
}
