package com.google.android.gms.dynamic;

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

}
