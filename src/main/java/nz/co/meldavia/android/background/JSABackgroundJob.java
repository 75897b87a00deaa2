/*
 * Defines a job run off the main thread: runners call executeStoppable, and handleError turns a
 * thrown exception into the result. SimpleBackgroundJob routes executeStoppable to execute and
 * handleError to onFailure, and both return null unless overridden. A job that implements
 * AsynchronousBackgroundJob is given a JobTerminator by its runner and calls terminate to signal
 * that it has finished. Helper.runJob runs a job and falls back to handleError's result when it
 * fails.
 */
package nz.co.meldavia.android.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import nz.co.meldavia.android.service.JSAStoppableProcess;
import nz.co.meldavia.android.util.JSALogUtil;

@Deprecated
public interface JSABackgroundJob<T> {


    public abstract T execute(Context context, Bundle bundle, Handler handler)
        throws Exception;

    public abstract T executeStoppable(Context context, Bundle bundle,
                                       Handler handler,
                                       JSAStoppableProcess process)
        throws Exception;

    public abstract T handleError(Context context, Exception e);

    abstract class SimpleBackgroundJob<T>
            implements JSABackgroundJob<T> {


        @Deprecated
        public T onFailure(Context context, Exception e) {
            return null;
        }

        @Override
        public T handleError(Context context, Exception e) {
            return onFailure(context, e);
        }

        @Override
        @Deprecated
        public T execute(Context context, Bundle bundle, Handler handler)
            throws Exception {

            return null;
        }

        @Override
        public T executeStoppable(Context context, Bundle bundle, Handler handler,
                                  JSAStoppableProcess process)
            throws Exception {

            // The process argument is not passed on, so a subclass that overrides only execute
            // never sees it.
            return execute(context, bundle, handler);
        }
    }


    abstract class SimpleAsynchronousBackgroundJob<T>
        extends JSABackgroundJob.SimpleBackgroundJob<T>
            implements JSABackgroundJob.AsynchronousBackgroundJob<T> {

        @Override
        public final void setTerminator(JSABackgroundJob.AsynchronousBackgroundJob.JobTerminator terminator) {
            this.terminator = terminator;
        }

        @Override
        public final JSABackgroundJob.AsynchronousBackgroundJob.JobTerminator getTerminator() {
            return terminator;
        }

        /**
         * Set by the runner before execution; it stays null for a runner that does not support
         * asynchronous jobs.
         */
        private JSABackgroundJob.AsynchronousBackgroundJob.JobTerminator terminator;
    }


    interface AsynchronousBackgroundJob<T> {

        public abstract void setTerminator(AsynchronousBackgroundJob.JobTerminator terminator);

        public abstract AsynchronousBackgroundJob.JobTerminator getTerminator();

        interface JobTerminator {

            public abstract void terminate();
        }
    }


    static class Helper {


        public static <T> T runJob(JSABackgroundJob<T> job, Context context, Bundle bundle,
                                   Handler handler, JSAStoppableProcess process) {
            Object result;
            try {
                result = job.executeStoppable(context, bundle, handler, process);
            } catch (Exception e) {
                JSALogUtil.logError("error handling background job [" + job.getClass().getSimpleName() + "]", e, JSABackgroundJob.class, job.getClass());

                // An exception thrown by handleError itself is not caught here and reaches the
                // caller; the cast to T below is unchecked.
                result = job.handleError(context, e);
            }
            return (T) result;
        }
    }
}
