package nz.co.meldavia.android.widget.adapter;

import android.view.View;

/**
 * Holds the views of one list row, looked up once when the row is inflated; kept as the row's tag.
 */
public class JSACustomRowWrapper {

    protected final View mRow;

    /**
     * JSACustomArrayAdapter calls this (View) constructor reflectively, so subclasses must keep
     * one.
     */
    public JSACustomRowWrapper(View row) {
        this.mRow = row;
    }
}
