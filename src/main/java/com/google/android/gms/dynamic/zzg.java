/*
 * Abstract generic base with a protected constructor and a nested checked exception, zza.
 */
package com.google.android.gms.dynamic;

public abstract class zzg<T> {
	
	protected zzg() {}
		
	public static class zza extends Exception {}
}
