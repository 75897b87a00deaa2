/*
 * Shows the current weight over a circular dial whose colour, fill and rotation report whether the
 * reading is stable. The host pushes readings through setState, which stores them and calls
 * updateView; updateView draws only after onActivityCreated has sized the dial and built its
 * endless rotation. mWasStable remembers the stability last drawn, so the spin is started or
 * cleared only when it flips, and onStop resets it so the first update after a restart re-applies
 * the animation.
 */
package com.galdavik.screenlink.ui.weigh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.ui.widget.SemiCircleDrawable;

import nz.co.meldavia.android.util.JSADimensionUtil;

public class TRUWWeighFragment extends Fragment {

    /**
     * Milliseconds per full turn of the dial.
     */
    private static final long CIRCLE_ANIMATION_DURATION = 1500;
    private FragmentListener mFragmentListener;

    private Boolean mIsStable;
    private Boolean mUnplugged;
    private String mWeightValue = "";
    private TextView mValueTextView;

    /**
     * Stability drawn by the previous update; null means none has been drawn since creation or the
     * last onStop.
     */
    private Boolean mWasStable;

    private View mStabilisingProgressBar;
    private boolean mViewsInitialised;
    /**
     * One drawable instance is recoloured and reused as the dial background on every update.
     */
    private final SemiCircleDrawable drawable = new SemiCircleDrawable();
    private RotateAnimation mRotateAnimation;

    public static TRUWWeighFragment newInstance() {

        Bundle arguments = new Bundle();
        TRUWWeighFragment fragment = new TRUWWeighFragment();
        fragment.setArguments(arguments);
        return fragment;

    }

    public TRUWWeighFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weigh_fragment, container, false);

        mValueTextView = (TextView)view.findViewById(R.id.weight_value_textview);
        mStabilisingProgressBar = view.findViewById(R.id.stabilising_progressbar);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof FragmentListener) {
            mFragmentListener = (FragmentListener)getActivity();
        }

        configureProgressSize();

        mViewsInitialised = true;

    }

    @Override
    public void onStop() {
        super.onStop();
        // Null makes the next updateView treat stability as changed, so an unstable reading
        // restarts the spin. The value text blanked here stays blank until setState runs again,
        // since there is no onStart redraw.
        mWasStable = null;
        mValueTextView.setText(null);
    }

    private void configureProgressSize() {

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mStabilisingProgressBar.getLayoutParams();

        // Height and width get the same value, JSADimensionUtil.getWidth minus 12 dp in pixels, so
        // the dial is square.
        params.height = JSADimensionUtil.getWidth(getActivity())-
                JSADimensionUtil.getPixelsForDips(12, getActivity());

        params.width = JSADimensionUtil.getWidth(getActivity())-
                JSADimensionUtil.getPixelsForDips(12, getActivity());

        mStabilisingProgressBar.setLayoutParams(params);


        // Animate view to rotate forever
        mRotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One 0 to 360 degree turn about the view centre every 1500 ms at constant speed, repeated
        // without end; fillAfter keeps the last rotation applied after the animation ends.
        mRotateAnimation.setDuration(CIRCLE_ANIMATION_DURATION);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setFillAfter(true);
    }

    private void updateView() {

        if(!isAdded() || !mViewsInitialised) {
            return;
        }

        // An unplugged reading only makes the dial transparent and empties the text; mWasStable
        // and any running animation are left as they were.
        if (mUnplugged) {

            // Clear stabilising progress dial
            drawable.setColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

            // Clear value
            mValueTextView.setText("");

        }

        else {

            // Update colour of circle
            boolean isStable = mIsStable != null && mIsStable;
            // Example: on the first update after onStop mWasStable is null, so this is true; two
            // stable readings in a row give false the second time.
            boolean stabilityChanged = mWasStable == null || mWasStable != isStable;
            mWasStable = isStable;


            // The dial is transparent when the weight is null or parses to zero: "0" or "0.00"
            // hides it, while "12.5" shows it.
            boolean shouldInvisible = mWeightValue != null &&
                    Double.valueOf(mWeightValue) !=0 ? false : true;

            // Transparency wins over stability; otherwise the dial is green for stable and red for
            // unstable.
            drawable.setColor(shouldInvisible ?
                            ContextCompat.getColor(getActivity(), android.R.color.transparent) :
                            isStable ?
                            ContextCompat.getColor(getActivity(), R.color.error_green) :
                                    ContextCompat.getColor(getActivity(), R.color.error_red));




            // Update type to full if stable. Partial if unstable.
            drawable.setType(isStable ?
                    SemiCircleDrawable.Type.FULL : SemiCircleDrawable.Type.PARTIAL);

            // If stability has changed, animate or cancel animation depending on new state.
            if (stabilityChanged) {
                // Rotate animation if unstable.
                if (!isStable) {
                    mStabilisingProgressBar.startAnimation(mRotateAnimation);
                }
                // Otherwise, turn off the repeating animation
                else {
                    mStabilisingProgressBar.clearAnimation();
                }
            }

            mStabilisingProgressBar.setBackground(drawable);

            // Set weight value
            mValueTextView.setText(mWeightValue);

        }
    }

    /**
     * stable is boxed into mIsStable, so mIsStable is non-null after the first call; unplugged is
     * stored as passed.
     */
    public void setState(boolean stable, String weightValue, Boolean unplugged) {
        mIsStable = stable;
        mWeightValue = weightValue;
        mUnplugged = unplugged;
        updateView();
    }


    public interface FragmentListener {

    }
}
