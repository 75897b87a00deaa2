/*
 * Runs every job in a list at the same time and returns their results as a list in job order.
 * runJobs gives each job a TaskInfo holding its bundle, its index and the shared results list,
 * starts one thread per job, and joins them all before returning. With HANDLER_THREAD, a
 * ServiceHandler runs the job on a HandlerThread whose looper finishJob quits: at once for
 * synchronous jobs, or when an asynchronous job's JobTerminator fires. With THREAD, a plain thread
 * runs the job and no terminator is set.
 */
package nz.co.meldavia.android.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import nz.co.meldavia.android.service.JSANamedAsyncTask;
import nz.co.meldavia.android.service.JSAStoppableProcess;
import nz.co.meldavia.android.util.JSAArrayUtil;
import nz.co.meldavia.android.util.JSALogUtil;

/**
 * Runs a series of background jobs, each on its own thread, and collects their results in
 * order.
 */

@Deprecated
public class JSABackgroundJobMultiAsyncTask
        extends JSANamedAsyncTask
        implements JSAStoppableProcess {


    protected static void finishJob(Looper looper, TaskInfo info) {
        // dispatchMessage calls the task handler on the current thread instead of queuing the
        // message; quitting the looper then ends the HandlerThread, which lets the join in runJobs
        // return.
        Message message = info.handler.obtainMessage(0, info);
        info.handler.dispatchMessage(message);
        looper.quit();
    }

    protected static void finishIfSynchronous(Looper looper, TaskInfo info) {
        // Asynchronous jobs keep their looper running until their terminator calls finishJob.
        if (!(info.job instanceof JSABackgroundJob.AsynchronousBackgroundJob)) {
            finishJob(looper, info);
        }
    }

    /**
     * Wraps a plain method so that it can run as a background job.
     *
     * @param <T> The return type of the result.
     */

    public static interface BackgroundJobMethod<T> {

        public abstract T invoke();
    }


    /**
     * Adapts a BackgroundJobMethod to the job interface; the context, bundle and handler are
     * ignored.
     */
    public static class MethodBackgroundJob<T>
            extends JSABackgroundJob.SimpleBackgroundJob<T> {

        private final JSABackgroundJobMultiAsyncTask.BackgroundJobMethod<T> method;

        public MethodBackgroundJob(JSABackgroundJobMultiAsyncTask.BackgroundJobMethod<T> method) {

            this.method = method;
        }

        @Override
        public final T execute(Context context, Bundle bundle, Handler handler)
                throws Exception {

            return method.invoke();
        }
    }


    /**
     * Per-job state; results is one list shared by all jobs, and each job writes only the slot at
     * its own index.
     */
    protected static class TaskInfo {

        protected Context context;
        protected Handler handler;
        protected List<Object> results;
        protected JSABackgroundJob<?> job;
        protected Bundle bundle;
        protected int index;


    }


    /**
     * The style of thread used to run the tasks.
     */
    public enum ThreadType {
        HANDLER_THREAD, THREAD

    }


    private Context context;
    private Handler handler;
    private ThreadType threadType;

    private List<JSABackgroundJob<?>> jobs;
    private List<Bundle> bundles;

    public JSABackgroundJobMultiAsyncTask(Context context, List<JSABackgroundJob<?>> jobs, List<Bundle> bundles, ThreadType threadType) {
        this.context = context.getApplicationContext();
        // Created on the constructing thread; it is the handler every job receives and the one
        // finishJob dispatches to.
        this.handler = new Handler();
        this.jobs = jobs;
        this.bundles = bundles;
        this.threadType = threadType;
    }

    protected static void runAsyncJob(TaskInfo info, JSAStoppableProcess process)
            throws Exception {
        JSABackgroundJob.AsynchronousBackgroundJob asyncJob;
        asyncJob = (info.job instanceof JSABackgroundJob.AsynchronousBackgroundJob) ?
                (JSABackgroundJob.AsynchronousBackgroundJob) info.job : null;
        if (asyncJob != null) {
            // Built here, on the job's HandlerThread, so the terminator's Handler and thread id
            // belong to that thread.
            asyncJob.setTerminator(new JobTerminator(info));
        }
        runJob(info, process);
    }

    protected static void runJob(TaskInfo info, JSAStoppableProcess process)
            throws Exception {
        try {
            // On failure the handleError result fills the slot and the exception is rethrown so
            // the caller can end the thread; for example, with three jobs where job 1 fails,
            // results holds r0, job 1's handleError result, and r2.
            info.results.set(info.index, info.job.executeStoppable(info.context, info.bundle, info.handler, process));
            return;
        } catch (Exception e) {
            info.results.set(info.index, info.job.handleError(info.context, e));
            throw e;
        }
    }

    protected final static class JobTerminator
            implements JSABackgroundJob.AsynchronousBackgroundJob.JobTerminator {

        private boolean finished;

        private TaskInfo info;

        private Handler handler;

        private int threadId;

        protected JobTerminator(TaskInfo info) {

            this.info = info;
            threadId = android.os.Process.myTid();
            handler = new Handler();
        }

        @Override
        public final void terminate() {

            // finished stops a second call on the creating thread from dispatching and quitting
            // again; calls from other threads are reposted to that thread.
            if (!finished) {
                // finish the job on the thread that created this terminator
                if (android.os.Process.myTid() != threadId) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            terminate();
                        }
                    });
                } else {
                    HandlerThread currentThread = (HandlerThread) Thread.currentThread();

                    JSABackgroundJobMultiAsyncTask.finishJob(currentThread.getLooper(), info);

                    finished = true;
                }
            }
        }
    }


    /**
     * Runs a job on its handler thread and finishes it there unless the job is asynchronous.
     */
    protected static final class ServiceHandler extends Handler {

        private final JSAStoppableProcess process;

        public ServiceHandler(Looper looper, JSAStoppableProcess process) {
            super(looper);
            this.process = process;
        }

        @Override
        public final void handleMessage(Message message) {
            TaskInfo taskInfo = (TaskInfo) message.obj;
            try {
                JSABackgroundJobMultiAsyncTask.runAsyncJob(taskInfo, process);
                JSABackgroundJobMultiAsyncTask.finishIfSynchronous(getLooper(), taskInfo);
            } catch (Exception e) {
                // A job that throws is finished here even if it is asynchronous, so it does not
                // keep its thread running and block the join.
                JSABackgroundJobMultiAsyncTask.finishJob(getLooper(), taskInfo);
            }
        }
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return runJobs(params);
    }

    private  List<Object> runJobs(Object... params) {
        List<Object> results;
        List<Thread> threads;
        // Pre-filled with one null per job, for example three nulls for three jobs, so that
        // set(index) works in any completion order; a slot that is never written stays null.
        results = JSAArrayUtil.padWithNulls(new ArrayList<Object>(), jobs.size());
        threads = new ArrayList<Thread>(jobs.size());

        super.doInBackground(params);
        Thread thread;
        try {
            for (int i = 0; i < jobs.size(); i++) {
                final TaskInfo taskInfo = new TaskInfo();
                taskInfo.context = context;
                taskInfo.handler = handler;
                taskInfo.results = results;
                taskInfo.job = jobs.get(i);
                // bundles is read by the same index, so it needs at least as many entries as jobs;
                // a shorter list throws, and the outer catch logs the exception.
                taskInfo.bundle = this.bundles.get(i);
                taskInfo.index = i;
                if (threadType == ThreadType.HANDLER_THREAD) {
                    thread = new HandlerThread("JSABackgroundJobMultiAsyncTask [" + taskInfo.job.getClass().getSimpleName() + "]");
                    thread.start();
                    ServiceHandler serviceHandler = new ServiceHandler(((HandlerThread) thread).getLooper(), this);
                    serviceHandler.sendMessage(serviceHandler.obtainMessage(0, taskInfo));
                } else {
                    // Plain threads call runJob directly, so an AsynchronousBackgroundJob gets no
                    // terminator and counts as done when executeStoppable returns.
                    thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSABackgroundJobMultiAsyncTask.runJob(taskInfo, JSABackgroundJobMultiAsyncTask.this);
                            } catch (Exception exception) {
                                JSALogUtil.logError("error running plain thread", exception);
                            }
                        }
                    });
                    thread.start();
                }
                threads.add(thread);
            }
            // Threads are joined in start order; an interrupted join is ignored and the loop moves
            // on to the next thread.
            for (Thread startedThread : threads) {
                try {
                    startedThread.join();
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception exception) {
            JSALogUtil.logError("error handling background job", exception, JSABackgroundJob.class);
        }
        return results;
    }

}
