/*
 * Runs one JSABackgroundJob as the background work of a JSADirectedAsyncTask, with the application
 * context, a fixed bundle and a Handler made on the constructing thread. The worker thread is
 * renamed to show this task's class, and the job runs with the task as its stoppable process. A
 * failure is logged and replaced by handleError's result.
 */
package nz.co.meldavia.android.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import nz.co.meldavia.android.os.JSADirectedAsyncTask;
import nz.co.meldavia.android.service.JSAStoppableProcess;
import nz.co.meldavia.android.util.JSALogUtil;

/**
 * An AsyncTask that runs a Background Job and calls directed listeners.
 *
 * @param <T> The result type of the job
 */
@Deprecated
public class JSADirectedBackgroundJobAsyncTask<T>
    extends JSADirectedAsyncTask<Bundle, Void, T>
    implements JSAStoppableProcess {
  private final Handler handler = new Handler();
  private final Context context;
  private final Bundle bundle;
  private final JSABackgroundJob<T> job;

  public JSADirectedBackgroundJobAsyncTask(JSABackgroundJob<T> job, Context context, Bundle bundle) {
    this.context = context.getApplicationContext();
    this.bundle = bundle;
    this.job = job;
  }

  private T runBackgroundJob() {
    Thread thread = Thread.currentThread();
    StringBuilder name = new StringBuilder();
    name.append(Thread.currentThread().getName());
    name.append(" [");
    name.append(getClass().getSimpleName());
    name.append("]");
    // Appends the runtime class's simple name; for example, a thread named "worker" becomes
    // "worker [JSADirectedBackgroundJobAsyncTask]".
    thread.setName(name.toString());
    Object result;
    try {


        result = job.executeStoppable(context, bundle, handler, this);

    } catch (Exception e) {
      StringBuilder message = new StringBuilder();
      message.append("error handling background job [");
      message.append(job.getClass().getSimpleName());
      message.append("]");
      JSALogUtil.logError(message.toString(), e, JSABackgroundJob.class, job.getClass());

      result = job.handleError(context, e);

    }
    return (T) result;

  }

  @Override
  protected final T runInBackground() {
    return runBackgroundJob();
  }


}
