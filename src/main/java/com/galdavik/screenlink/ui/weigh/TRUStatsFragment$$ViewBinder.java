/*
 * Wires the stats fragment's four text views from the layout on bind and clears them on unbind.
 * Each lookup is required, so bind fails when any of the four ids is absent from the source.
 * Unbind nulls the same four fields, so the fragment keeps no views after teardown.
 */
package com.galdavik.screenlink.ui.weigh;

import android.view.View;

import butterknife.ButterKnife;

import com.galdavik.screenlink.R;

public class TRUStatsFragment$$ViewBinder<T extends TRUStatsFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.maxTextView = finder.castView((View) finder.findRequiredView(source, R.id.max_textview, "field 'mMaxTextView'"), R.id.max_textview, "field 'mMaxTextView'");
        target.minTextView = finder.castView((View) finder.findRequiredView(source, R.id.min_textview, "field 'mMinTextView'"), R.id.min_textview, "field 'mMinTextView'");
        target.averageTextView = finder.castView((View) finder.findRequiredView(source, R.id.average_textview, "field 'mAverageTextView'"), R.id.average_textview, "field 'mAverageTextView'");
        target.countTextView = finder.castView((View) finder.findRequiredView(source, R.id.count_textview, "field 'mCountTextView'"), R.id.count_textview, "field 'mCountTextView'");
    }

    @Override public void unbind(T target) {
        target.maxTextView = null;
        target.minTextView = null;
        target.averageTextView = null;
        target.countTextView = null;
    }
}
