package com.galdavik.screenlink.ui.weigh;

import android.view.View;

import butterknife.ButterKnife;

import com.galdavik.screenlink.R;

/**
 * Copies the four stat text views from the inflated layout into the fragment's fields, and clears
 * them again on unbind.
 */
public class TRUStatsFragment$$ViewBinder<T extends TRUStatsFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted field names are the names used when a lookup fails to find the view.
        target.maxTextView = ButterKnife.Finder.a((View) finder.a(source, R.id.max_textview, "field 'mMaxTextView'"));
        target.minTextView = ButterKnife.Finder.a((View) finder.a(source, R.id.min_textview, "field 'mMinTextView'"));
        target.averageTextView = ButterKnife.Finder.a((View) finder.a(source, R.id.average_textview, "field 'mAverageTextView'"));
        target.countTextView = ButterKnife.Finder.a((View) finder.a(source, R.id.count_textview, "field 'mCountTextView'"));
    }

    /**
     * Nulling the fields drops the view references once the view is torn down.
     */
    @Override public void unbind(T target) {
        target.maxTextView = null;
        target.minTextView = null;
        target.averageTextView = null;
        target.countTextView = null;
    }
}
