/*
 * Presents a base context under a substituted package name, and keeps that name when callers reach
 * the application context or the package manager through it.
 */
package com.galdavik.screenlink.core.crashlytics;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

/**
 * Wraps the crashing context
 */
public class CrashContextWrapper extends ContextWrapper {
    private String packageName;

    public CrashContextWrapper(Context base, String packageName) {
        super(base);
        this.packageName = packageName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public Context getApplicationContext() {
        return new CrashContextWrapper(super.getApplicationContext(), packageName);
    }

    @Override
    public PackageManager getPackageManager() {
        // The base context's own name is passed as the real one, so the manager can map the
        // substituted name back to it.
        return new CrashPackageManager(super.getPackageManager(), super.getPackageName(), packageName);
    }
}
