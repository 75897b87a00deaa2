/*
 * Runs one background job for each intent handled by the JSAAwakeIntentService base. start posts
 * to the main thread, checks that the service class can be instantiated, then starts the service.
 * onHandleIntent uses the held job or builds one by reflection from jobClass, passes it the
 * intent's "bundle" extra with the service as its stoppable process, and turns failures into
 * logged handleError calls. In async mode the base's intent finishing is suppressed; instead the
 * job gets a JobTerminator whose terminate finishes the intent on the thread that created it.
 */
package nz.co.meldavia.android.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import nz.co.meldavia.android.log.JSAAndroidLogger;
import nz.co.meldavia.android.service.JSAAwakeIntentService;
import nz.co.meldavia.android.util.JSAThreadUtil;

/**
 * A service that runs a JSABackgroundJob as each intent is processed.
 *
 * @param <J> The type of job this service runs
 */
@Deprecated
public abstract class JSABackgroundJobIntentService<J extends JSABackgroundJob<?>>
        extends JSAAwakeIntentService {

    /**
     * Prefers a constructor taking a Context, made accessible so a non-public one works, and falls
     * back to the no-argument constructor only when that one is absent. Every reflective failure,
     * including an exception thrown inside the constructor, is logged and rethrown as
     * RuntimeException.
     */
    private static JSABackgroundJob createJob(Context context, Class cls) {
        JSABackgroundJob job;
        try {
            Constructor constructor = cls.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            job = (JSABackgroundJob) constructor.newInstance(context);
        } catch (NoSuchMethodException e) {
            try {
                job = (JSABackgroundJob) cls.newInstance();
            } catch (InstantiationException e2) {
                JSAAndroidLogger.getInstance().error("JSABackgroundJobIntentService", "error creating new background job: " + cls);

                throw new RuntimeException(e2);
            } catch (IllegalAccessException e2) {
                JSAAndroidLogger.getInstance().error("JSABackgroundJobIntentService", "error creating new background job: " + cls);

                throw new RuntimeException(e2);
            }
        } catch (InstantiationException e) {
            JSAAndroidLogger.getInstance().error("JSABackgroundJobIntentService", "error creating new background job: " + cls);

            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            JSAAndroidLogger.getInstance().error("JSABackgroundJobIntentService", "error creating new background job: " + cls);

            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            JSAAndroidLogger.getInstance().error("JSABackgroundJobIntentService", "error creating new background job: " + cls);

            throw new RuntimeException(e);
        }
        return job;
    }

    /**
     * Starts the service of the given class on the main thread.
     *
     * @param context The Application context
     * @param cls     The class of the service implementation
     */
    public static void start(final Context context, final Class<? extends JSABackgroundJobIntentService> cls) {
        JSAThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent(context, cls);

                // The instance created here is discarded; its only effect is that a class that
                // cannot be instantiated fails with IllegalStateException before startService
                // runs.
                instantiateService(cls);

                context.startService(intent);
            }
        });
    }

    static JSABackgroundJobIntentService instantiateService(Class<? extends JSABackgroundJobIntentService> cls) {
        try {
            return cls.newInstance();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("service cannot be instantiated");
        } catch (InstantiationException e) {
            throw new IllegalStateException("service cannot be instantiated");
        }
    }

    private boolean async;
    private Handler handler;
    private J job;
    private Class<J> jobClass;

    protected JSABackgroundJobIntentService(String tag, int maxRunning, ThreadType threadType, long tickInterval, Class<J> jobClass) {
        super(tag, maxRunning, threadType, tickInterval);
        this.jobClass = jobClass;
    }

    protected class JobTerminator
            implements JSABackgroundJob.AsynchronousBackgroundJob.JobTerminator {

        private boolean finished;

        private Handler handler;

        private Intent intent;

        private int threadId;

        /**
         * Must be built on the thread that will finish the intent: the thread id and the Handler,
         * which binds to that thread's Looper, are captured here.
         */
        protected JobTerminator(Intent intent) {

            this.intent = intent;
            threadId = android.os.Process.myTid();
            handler = new Handler();
        }

        @Override
        public final synchronized void terminate() {
            // After the first finish, the finished flag makes later calls do nothing; a call from
            // another thread posts a retry to the creating thread instead of finishing there.
            if (!finished) {
                // finish the intent on the thread that created this terminator
                if (android.os.Process.myTid() != threadId) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            terminate();
                        }
                    });
                } else {
                    HandlerThread currentThread;
                    // The creating thread must be a HandlerThread, or this cast throws
                    // ClassCastException.
                    currentThread = (HandlerThread) Thread.currentThread();

                    // Calls the base version directly because this class's override skips
                    // finishing when async is set.
                    JSABackgroundJobIntentService.super.finishIntent(currentThread.getLooper(), intent);

                    finished = true;
                }
            }
        }
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Bundle bundle;
        Context applicationContext;
        JSABackgroundJob.AsynchronousBackgroundJob asynchronousBackgroundJob;
        // Without a held job, a new job is built for each intent, with the service as its Context.
        JSABackgroundJob intentJob = this.job != null ? this.job : createJob(this, this.jobClass);
        bundle = intent.getBundleExtra("bundle");
        applicationContext = getApplicationContext();
        // In async mode the job must implement AsynchronousBackgroundJob; otherwise this cast
        // throws before the try block is reached.
        asynchronousBackgroundJob = this.async ? (JSABackgroundJob.AsynchronousBackgroundJob) intentJob : null;
        try {
            if (asynchronousBackgroundJob != null) {
                // The terminator is attached before execution so that the job can finish the
                // intent from its own callbacks, even after executeStoppable has returned.
                asynchronousBackgroundJob.setTerminator(new JobTerminator(intent));
            }
            intentJob.executeStoppable(applicationContext, bundle, this.handler, this);
        } catch (Exception exception) {
            JSAAndroidLogger.getInstance().error("JSABackgroundJobIntentService", "error handling background job [" + this.jobClass.getSimpleName() + "]", exception);
            // Errors from handleError are only logged, so the terminator below still runs and an
            // async job's intent is finished even after a failure.
            try {
                intentJob.handleError(applicationContext, exception);
            } catch (Exception handleErrorException) {
                JSAAndroidLogger.getInstance().error("JSABackgroundJobIntentService", "error handling background job exception", handleErrorException);
            }
            if (asynchronousBackgroundJob != null) {
                asynchronousBackgroundJob.getTerminator().terminate();
            }
        }
    }

    @Override
    protected final void finishIntent(Looper looper, Intent intent) {
        // asynchronous jobs finish the intent through their terminator
        if (!this.async) {
            super.finishIntent(looper, intent);
        }
    }
}
