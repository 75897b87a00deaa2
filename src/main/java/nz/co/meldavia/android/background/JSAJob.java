/*
 * Abstract SimpleBackgroundJob base whose constructor does not keep its Context argument.
 */
package nz.co.meldavia.android.background;

import android.content.Context;

public abstract class JSAJob<P, T> extends JSABackgroundJob.SimpleBackgroundJob<T> {


    protected JSAJob(Context context) {

    }


}
