/*
 * Displays one statistic as title, value and unit text. Title and unit are passed as arguments by
 * newInstance and read in onActivityCreated, while the value arrives later through setState.
 * updateView draws only once the views are inflated and onActivityCreated has run, so a value set
 * earlier is stored and shown when onStart calls updateView. onStop blanks the value text but
 * keeps mValue, so the next onStart shows it again.
 */
package com.galdavik.screenlink.ui.session;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdavik.screenlink.R;

public class TRUWStatisticFragment extends Fragment {

    private static final String KEY_UNIT = "key_unit";
    private static final String KEY_TITLE = "key_title";

    private FragmentListener mFragmentListener;

    /**
     * Latest value from setState; null renders as the empty_stat string.
     */
    private String mValue;
    private String mUnit = "";
    private String mTitle = "";
    private TextView mUnitTextView;
    private TextView mValueTextView;
    private TextView mTitleTextView;
    /**
     * Set at the end of onActivityCreated; until then updateView returns early, before the text
     * views or the argument values are touched.
     */
    private boolean mViewsInitialised;

    public static TRUWStatisticFragment newInstance(String title, String unit) {

        Bundle arguments = new Bundle();
        TRUWStatisticFragment fragment = new TRUWStatisticFragment();
        arguments.putString(KEY_UNIT, unit);
        arguments.putString(KEY_TITLE, title);
        fragment.setArguments(arguments);

        return fragment;

    }

    public TRUWStatisticFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statistic_fragment, container, false);

        mTitleTextView = (TextView)view.findViewById(R.id.title_textview);
        mValueTextView = (TextView)view.findViewById(R.id.value_textview);
        mUnitTextView = (TextView)view.findViewById(R.id.unit_textview);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mFragmentListener is assigned only when the host activity implements FragmentListener;
        // otherwise it stays null.
        if(getActivity() instanceof FragmentListener){
            mFragmentListener = (FragmentListener)getActivity();
        }

        // An absent key yields "" rather than null.
        mUnit = getArguments().getString(KEY_UNIT, "");
        mTitle = getArguments().getString(KEY_TITLE, "");
        mViewsInitialised = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        if(mValueTextView != null) {
            mValueTextView.setText(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateView();
    }

    private void updateView() {

        if(!isAdded() || !mViewsInitialised) {
            return;
        }

        mValueTextView.setText(mValue == null ? getString(R.string.empty_stat) : mValue);
        mTitleTextView.setText(mTitle == null ? getString(R.string.empty_stat) : mTitle);
        mUnitTextView.setText(mUnit == null ? getString(R.string.empty_stat) : mUnit);

    }

    public void setState(String value) {
        mValue = value;
        updateView();
    }


    public interface FragmentListener {

    }
}
