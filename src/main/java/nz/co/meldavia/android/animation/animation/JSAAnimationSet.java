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
		super(false);
	}
	
	@Override
	public void setAnimationListener(AnimationListener listener) {
		super.setAnimationListener(listener);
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
       
        for (int i = size - 1; i >= 0; i--) {
            Animation a = animations.get(i);

            final long t1;
            long duration = a.getStartTime();
            if (duration == Animation.START_ON_FIRST_FRAME) {
                duration = currentTime;
            }
            t1 = duration + a.getStartOffset();
            final long t2 = t1 + a.getDuration();
            boolean active = false;
            if (currentTime < t1 && a.getFillBefore()) {
                active = true;
            } else if (currentTime >= t1 && currentTime <= t2) {
                active = true;
            } else if (currentTime > t2 && a.getFillAfter()) {
                active = true;
            }

            tempTransformation.clear();
            boolean more1 = a.getTransformation(currentTime, tempTransformation);
            more |= more1;
            if (active) {
                t.compose(tempTransformation);
            }
            
            started = started || a.hasStarted();
            ended = a.hasEnded() && ended;
        }
       
        if (started && ! this.started) {
        	if (listener != null) {
        		listener.onAnimationStart(this);
        	}
        	this.started = true;
        }
       
        if (ended != this.ended) {
        	if (listener != null) {
        		listener.onAnimationEnd(this);
        	}
           this.ended = ended;
        }
       
        return more;
	}
	
}
