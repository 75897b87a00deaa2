/*
 * Wraps another interpolator so an animation holds its start value while time is negative, such as
 * during a delay; non-negative times pass straight to the wrapped interpolator.
 */
package nz.co.meldavia.android.animation.interpolator;

import android.view.animation.Interpolator;

public class JSADelayedInterpolator implements Interpolator {

    private final Interpolator interpolator;

    public JSADelayedInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public float getInterpolation(float currentTime) {
        // times before the start map to 0
        if(currentTime < 0)
            return 0.0f;
        else
            return interpolator.getInterpolation(currentTime);
    }
}
