package nz.co.meldavia.android.runnable;

import nz.co.meldavia.android.util.JSAApplicationUtil;

/**
 * Shows the same toast as its parent, but only when the application is debuggable.
 */
public class JSAShowDebugToastRunnable extends JSAShowToastRunnable
{

    @Override
    public void run()
    {
        if (JSAApplicationUtil.isApplicationInitialized(getContext()))
            createToast().show();
    }
}
