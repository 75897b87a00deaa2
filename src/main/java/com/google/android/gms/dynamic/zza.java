package com.google.android.gms.dynamic;

public abstract class zza<T extends LifecycleDelegate> {

	public zza() {
		new zza$1();
	}

	/**
	 * Marker interface with no members; nothing in this class uses it.
	 */
	interface zza_2 {}
}
