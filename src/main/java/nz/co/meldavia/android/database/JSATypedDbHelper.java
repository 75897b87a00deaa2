/*
 * Abstract open helper that adds nothing beyond passing name and version on to
 * JSASQLiteOpenHelper.
 */
package nz.co.meldavia.android.database;

import android.content.Context;

public abstract class JSATypedDbHelper extends JSASQLiteOpenHelper {

    protected JSATypedDbHelper(final Context context, final String name, final int version) {
        super(context, name, version);
    }

}
