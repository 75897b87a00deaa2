package nz.co.meldavia.android.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import nz.co.meldavia.android.service.JSANamedAsyncTask;
import nz.co.meldavia.android.service.JSAStoppableProcess;
import nz.co.meldavia.android.util.JSALogUtil;

/**
 * An AsyncTask that runs a Background Job in the doInBackground method.
 *
 * @param <T> The result type of the job
 */
@Deprecated
public class JSABackgroundJobAsyncTask<T>
    extends JSANamedAsyncTask<Bundle, Void, T>
    implements JSAStoppableProcess {

    /**
     * Created on the thread that constructs the task, so posts through it run on that thread's
     * looper.
     */
    private final Handler handler = new Handler();
    private final Context context;
    private final Bundle defaultBundle;
    private final JSABackgroundJob<T> job;

    @Override
    protected T doInBackground(Bundle... bundles) {
        return executeJob(bundles);
    }

    /**
     * @param job            The job to execute
     * @param context        The application context
     * @param defaultBundle  The bundle to use when none is passed on execution.
     */
    public JSABackgroundJobAsyncTask(JSABackgroundJob<T> job,
                                     Context context, Bundle defaultBundle) {
        // The application context is kept so the task does not hold an Activity past its life.
        this.context = context.getApplicationContext();
        this.defaultBundle = defaultBundle;
        this.job = job;
    }

    /**
     * @param job     The job to execute
     * @param context The application context
     */
    public JSABackgroundJobAsyncTask(JSABackgroundJob<T> job, Context context) {
        this.context = context.getApplicationContext();
        this.defaultBundle = null;
        this.job = job;
    }

    private T executeJob(Bundle... bundles) {
        Bundle bundle;
        // Only the first bundle is used; an empty or null first entry falls back to the default
        // bundle, which may itself be null.
        if (bundles.length != 0) {
            bundle = bundles[0];
        } else {
            bundle = null;
        }

        if (bundle == null) {
            bundle = defaultBundle;
        }
        super.doInBackground(bundles);
        try {
            // This task is passed as the stoppable process so the job can see cancellation.
            return job.executeStoppable(context, bundle, handler, this);
        } catch (Exception e) {
            JSALogUtil.logError("error handling background job [" + job.getClass().getSimpleName() + "]", e,
                    JSABackgroundJob.class, job.getClass());

            return job.handleError(context, e);
        }
    }
}
