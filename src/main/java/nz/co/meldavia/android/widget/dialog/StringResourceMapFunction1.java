package nz.co.meldavia.android.widget.dialog;

import android.content.Context;

import nz.co.meldavia.android.util.JSAArrayUtil;

@SuppressWarnings("ALL")
class StringResourceMapFunction1
    implements JSAArrayUtil.MapFunction
{
  @Override
  public final Object apply(Object arg) {
    // The argument must be an Integer, or the cast throws ClassCastException.
    Integer resourceId = (Integer)arg;
    Context context = null;
    return context.getString(resourceId); }
}
