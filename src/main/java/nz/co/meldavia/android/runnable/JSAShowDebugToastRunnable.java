/*
 * Shows the parent's configured toast only when the application is debuggable, and otherwise does
 * nothing when run.
 */
package nz.co.meldavia.android.runnable;

import android.content.Context;

import nz.co.meldavia.android.util.JSAApplicationUtil;

public class JSAShowDebugToastRunnable extends JSAShowToastRunnable
{
    public JSAShowDebugToastRunnable(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset)
    {
        super(context, text, duration, gravity, xOffset, yOffset);
    }

    @Override
    public void run()
    {
        // The debuggable check runs on each run, not once at construction.
        if (JSAApplicationUtil.isDebuggable(getContext()))
            createToast().show();
    }
}
