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
  public void setCurrentTab(int i) {
    int tabIndex;
    View view;

    // The old index, view and tag are read before switching, because afterwards getCurrentTab and
    // friends report the new tab.
    tabIndex = getCurrentTab();
    view = getCurrentView();
    String tag = getCurrentTabTag();
    super.setCurrentTab(i);
    // Re-read after the switch so the broadcast carries the index actually selected, not the one
    // requested.
    i = getCurrentTab();
    // Reselecting the current tab sends nothing.
    if (tabIndex != i) {
      View newView = getCurrentView();
      String newTag = getCurrentTabTag();
      Intent intent = new Intent("tabChanged");
      intent.putExtra("oldIndex", tabIndex);
      intent.putExtra("newIndex", i);
      View oldContent;
      int oldViewId;
      View newContent;
      int newViewId;
      if (view != null) {
        oldContent = view.findViewById(android.R.id.content);
        // Identity hash of the content view lets receivers match it against their own content view
        // without holding a reference.
        oldViewId = System.identityHashCode(oldContent);
        intent.putExtra("oldViewId", oldViewId);
      }
      if (newView != null) {
        newContent = newView.findViewById(android.R.id.content);
        newViewId = System.identityHashCode(newContent);
        intent.putExtra("newViewId", newViewId);
      }
      // Tags are added only when present, so receivers get null for a missing tag.
      if (tag != null) {
        intent.putExtra("oldTag", tag);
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
