/*
 * Maps a string resource id to its text through the stored Context, serving as a JSAArrayUtil map
 * function.
 */
package nz.co.meldavia.android.widget.dialog;

import android.content.Context;

import nz.co.meldavia.android.util.JSAArrayUtil;

@SuppressWarnings("ALL")
class StringResourceMapFunction
    implements JSAArrayUtil.MapFunction
{
  private final Context context;

  StringResourceMapFunction(Context context) {
    this.context = context;
  }

  @Override
  public final Object apply(Object arg) {
    // Each element must be an Integer: any other type throws ClassCastException, and null fails
    // when unboxed.
    Integer resourceId = (Integer)arg;
    return context.getString(resourceId); }
}
