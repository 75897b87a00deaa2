/*
 * Background multi-job task that treats its result as a list of addresses. It hands the list to
 * the parent's post-execute handling first, then reads the first entry only when the list is
 * non-null and non-empty.
 */
package nz.co.meldavia.android.task;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import nz.co.meldavia.android.background.JSABackgroundJob;
import nz.co.meldavia.android.background.JSABackgroundJobMultiAsyncTask;

public abstract class JSAGetUserLocationAsyncTask extends JSABackgroundJobMultiAsyncTask {
    protected JSAGetUserLocationAsyncTask(Context context, List<JSABackgroundJob<?>> jobs, List<Bundle> bundles, ThreadType threadType) {
        super(context, jobs, bundles, threadType);
    }

    @Override
    protected void onPostExecute(Object result){
        // A result that is not a List throws ClassCastException here, while a null result passes
        // the cast and reaches the parent unchanged.
        List addresses = (List) result;
        super.onPostExecute(addresses);
        if(addresses != null && addresses.size()!=0){
            addresses.get(0);
        }
    }
}
