/*
 * Package-private JSABackgroundJobAsyncTask subclass: onCancelled does nothing and onPostExecute
 * defers to the superclass.
 */
package nz.co.meldavia.android.background;

class LauncherAsyncTask<P>
    extends JSABackgroundJobAsyncTask<P> {

  @Override
  protected void onPostExecute(P result) {
    super.onPostExecute(result);
  }

  @Override
  protected void onCancelled(P result) {
  }

  protected LauncherAsyncTask() {
    super(null, null);
  }

}
