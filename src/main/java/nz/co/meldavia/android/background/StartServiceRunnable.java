/*
 * Runnable whose run method builds an Intent and passes it to Context.startService.
 */
package nz.co.meldavia.android.background;

import android.content.Context;
import android.content.Intent;

final class StartServiceRunnable
    implements Runnable {

  @Override
  public final void run() {
    Intent intent;
    intent = new Intent(null, ((Object) null).getClass());
    ((Context) null).startService(intent);
  }
}
