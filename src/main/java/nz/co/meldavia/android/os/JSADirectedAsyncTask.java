package nz.co.meldavia.android.os;

import android.os.AsyncTask;

/**
 * An AsyncTask whose background work is done by runInBackground.
 */
public abstract class JSADirectedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    protected Result doInBackground(Params... params) {
        // Any params given to execute are ignored; the subclass supplies its own input.
        return runInBackground();
    }

    protected abstract Result runInBackground();
}
