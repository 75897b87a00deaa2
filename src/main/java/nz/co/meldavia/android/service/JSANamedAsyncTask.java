package nz.co.meldavia.android.service;

import android.os.AsyncTask;

/**
 * An AsyncTask that names its worker thread after the task's class while it runs, so that the
 * work can be told apart in traces. Subclasses call super.doInBackground first.
 */
public abstract class JSANamedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    protected Result doInBackground(Params... params) {
        // Pool threads are reused, so every task sets the name again when it starts.
        Thread.currentThread().setName("JSANamedAsyncTask [" + getClass().getSimpleName() + "]");
        // The result comes from the subclass after it calls this.
        return null;
    }
}
