package com.galdavik.screenlink.ui.base;

import android.support.v4.app.Fragment;

/**
 * Common base class for the app's fragments that extend the support library Fragment.
 */
public abstract class TRUBaseFragment extends Fragment {

    /**
     * Protected so only subclasses can create it; fragments also need a public no-arg constructor
     * for re-creation.
     */
    protected TRUBaseFragment() {}
}
