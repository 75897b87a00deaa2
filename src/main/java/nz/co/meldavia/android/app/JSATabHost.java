/*
 * Extends TabHost so that a change of the selected tab is sent as a "tabChanged" broadcast through
 * JSABroadcastSender. setCurrentTab records the old index, view and tag, lets TabHost switch, then
 * compares indices. Only when they differ does it build an intent with the old and new indices,
 * any tags, and the identity hash codes of each tab view's content child, which JSATabInnerMixin
 * reads back.
 */
package nz.co.meldavia.android.app;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import nz.co.meldavia.android.broadcast.JSABroadcastSender;

/**
 * A TabHost that sends a broadcast when the current tab changes.
 */

@Deprecated
public class JSATabHost extends TabHost {


  @Override
  public void setCurrentTab(int index) {
    int oldIndex;
    View oldView;

    oldIndex = getCurrentTab();
    oldView = getCurrentView();
    String oldTag = getCurrentTabTag();
    super.setCurrentTab(index);
    // Re-read after the super call because TabHost may not switch, so a request that leaves the
    // tab where it was sends no broadcast.
    index = getCurrentTab();
    if (oldIndex != index) {
      View newView = getCurrentView();
      String newTag = getCurrentTabTag();
      Intent intent = new Intent("tabChanged");
      intent.putExtra("oldIndex", oldIndex);
      intent.putExtra("newIndex", index);
      View oldContent;
      int oldViewId;
      View newContent;
      int newViewId;
      if (oldView != null) {
        oldContent = oldView.findViewById(android.R.id.content);
        // These view ids are identity hash codes, not resource ids; if no content child is found,
        // identityHashCode(null) gives 0, the same default a receiver reads for a missing extra.
        oldViewId = System.identityHashCode(oldContent);
        intent.putExtra("oldViewId", oldViewId);
      }
      if (newView != null) {
        newContent = newView.findViewById(android.R.id.content);
        newViewId = System.identityHashCode(newContent);
        intent.putExtra("newViewId", newViewId);
      }
      if (oldTag != null) {
        intent.putExtra("oldTag", oldTag);
      }
      if (newTag != null) {
        intent.putExtra("newTag", newTag);
      }

      JSABroadcastSender.send(getContext(), intent);
    }
  }

  protected JSATabHost(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
