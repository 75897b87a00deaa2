package nz.co.meldavia.android.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Input times below 0 are held at 0 rather than passed on.
 */
public class JSADelayedInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float currentTime) {
        // times before the start map to 0
        if(currentTime < 0)
            return 0.0f;
        else
            return ((Interpolator) null).getInterpolation(currentTime);
    }
}
