/*
 * An AnimationSet that keeps its own started and ended flags and calls its listener from its own
 * per-frame pass. On each frame, getTransformation walks the child animations, composes the
 * transforms of those currently active, and reports whether any child still has frames. It fires
 * onAnimationStart once, and onAnimationEnd whenever the combined ended state changes.
 */
package nz.co.meldavia.android.animation.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import java.util.List;

public class JSAAnimationSet extends AnimationSet {

	private boolean started = false;
	private boolean ended = false;
	private Transformation tempTransformation = new Transformation();
	private AnimationListener listener;
	
	protected JSAAnimationSet() {
		// Passing false lets each child keep its own interpolator instead of sharing the set's.
		super(false);
	}
	
	@Override
	public void setAnimationListener(AnimationListener listener) {
		super.setAnimationListener(listener);
		// The listener is also kept here because getTransformation calls it directly.
		this.listener = listener;
	}
	
	@Override
	public boolean hasStarted() {
		return started;
	}
	
	@Override
	public boolean hasEnded() {
		return ended;
	}
	
	@Override
	public boolean getTransformation(long currentTime, Transformation t) {
		List<Animation> animations = getAnimations();
        int size = animations.size();
        t.clear();
        boolean ended = true;
        boolean started = false;
        boolean more = false;
       
        // Children are visited from last to first, and that order is the order in which their
        // transforms are composed.
        for (int i = size - 1; i >= 0; i--) {
            Animation a = animations.get(i);

            final long begin;
            long startTime = a.getStartTime();
            if (startTime == Animation.START_ON_FIRST_FRAME) {
                // A child set to start on its first frame is treated as starting now. Example:
                // currentTime 1000, offset 200 and duration 300 give begin 1200 and end 1500. At
                // 1100 the child is active only with fillBefore, and at 1600 only with fillAfter.
                startTime = currentTime;
            }
            begin = startTime + a.getStartOffset();
            final long end = begin + a.getDuration();
            boolean active = false;
            if (currentTime < begin && a.getFillBefore()) {
                active = true;
            } else if (currentTime >= begin && currentTime <= end) {
                active = true;
            } else if (currentTime > end && a.getFillAfter()) {
                active = true;
            }

            tempTransformation.clear();
            // Every child is advanced even when inactive, which keeps its own started and ended
            // flags current. more stays true while any child has frames left.
            more |= a.getTransformation(currentTime, tempTransformation);
            if (active) {
                t.compose(tempTransformation);
            }
            
            started = started || a.hasStarted();
            // The set counts as ended only when every child has ended, and as started once any
            // child has started. An empty set counts as ended but never as started.
            ended = a.hasEnded() && ended;
        }
       
        if (started && ! this.started) {
        	if (listener != null) {
        		listener.onAnimationStart(this);
        	}
        	this.started = true;
        }
       
        // Comparing with the stored flag means the end callback fires only when the state changes,
        // not on every later frame.
        if (ended != this.ended) {
        	if (listener != null) {
        		listener.onAnimationEnd(this);
        	}
           this.ended = ended;
        }
       
        return more;
	}
	
}
