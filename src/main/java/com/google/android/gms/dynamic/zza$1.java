package com.google.android.gms.dynamic;

/**
 * Empty implementation of zzf; the zza constructor creates one and discards it.
 */
class zza$1 implements zzf {}
