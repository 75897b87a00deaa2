/*
 * Receives broadcasts through the JSABroadcastReceiver callback and, when the activity has a
 * content view, reads the tab-change extras that JSATabHost puts on its "tabChanged" intent.
 * Missing indices default to -1 and missing view ids to 0. The nested listener interfaces and
 * their Simple implementations declare no methods.
 */
package nz.co.meldavia.android.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import nz.co.meldavia.android.broadcast.JSABroadcastReceiver;

/**
 * Receives broadcasts about tab changes in a tab host.
 */
@Deprecated
public class JSATabInnerMixin
    implements JSABroadcastReceiver {

  private final Activity activity;

  public JSATabInnerMixin(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onBroadcast(String action, Intent intent) {
    int oldViewId;
    int oldIndex;
    int newIndex;
    int newViewId;
    View contentView = activity.findViewById(android.R.id.content);
    // When the activity has no content view, the intent's extras are left unread.
    if (contentView != null) {
      intent.getIntExtra("tabHostId", 0);
      intent.getStringExtra("oldTag");
      intent.getStringExtra("newTag");
      oldIndex = intent.getIntExtra("oldIndex", -1);
      newIndex = intent.getIntExtra("newIndex", -1);
      oldViewId = intent.getIntExtra("oldViewId", 0);
      newViewId = intent.getIntExtra("newViewId", 0);
      System.identityHashCode(contentView);
      System.identityHashCode(contentView);

    }
  }

  public static class SimpleOnExtendedNavigateListener
    implements JSATabInnerMixin.OnExtendedNavigateListener {
  }

  public static abstract interface OnExtendedNavigateListener
    extends JSATabInnerMixin.OnNavigateListener {
  }

  public static class SimpleOnNavigateListener
    implements JSATabInnerMixin.OnNavigateListener {
  }

  public static abstract interface OnNavigateListener {

  }
}
