package com.galdavik.screenlink.ui.base;

import android.support.v4.app.ListFragment;

/**
 * Common base class for the app's fragments that extend the support library ListFragment.
 */
public abstract class TRUBaseListFragment extends ListFragment {

    /**
     * Protected so only subclasses can create it; subclasses still need a public no-arg
     * constructor.
     */
    protected TRUBaseListFragment() {}
}
