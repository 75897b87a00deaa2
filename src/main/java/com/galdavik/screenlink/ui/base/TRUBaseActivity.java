package com.galdavik.screenlink.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * Common base class for the app's activities: support-library activities, so that they host
 * support fragments and dialog fragments.
 */
public abstract class TRUBaseActivity extends FragmentActivity {
}
