/*
 * Maps each BackgroundJobMethod to a MethodBackgroundJob that wraps it, so plain methods can run
 * as jobs; any other input throws ClassCastException.
 */
package nz.co.meldavia.android.background;

import nz.co.meldavia.android.util.JSAArrayUtil;

class MethodToJobFunction
    implements JSAArrayUtil.MapFunction {

  @Override
  public final Object apply(Object o) {
    JSABackgroundJobMultiAsyncTask.BackgroundJobMethod method = (JSABackgroundJobMultiAsyncTask.BackgroundJobMethod) o;

    return new JSABackgroundJobMultiAsyncTask.MethodBackgroundJob(method);
  }
}
