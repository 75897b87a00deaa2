/*
 * Defines a Runnable whose run calls View.startAnimation.
 */
package nz.co.meldavia.android.runnable;

import android.view.View;

public class JSAStartAnimationRunnable implements Runnable
{
    @Override
    public void run()
    {
        ((View) null).startAnimation(null);
    }
}
