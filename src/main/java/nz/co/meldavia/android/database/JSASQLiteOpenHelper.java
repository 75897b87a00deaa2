/*
 * Abstract SQLiteOpenHelper base whose constructor opens a database by name and version. It
 * exposes three configuration classes as protected nested subclasses of the
 * JSASQLiteOpenHelperUtil implementations.
 */
package nz.co.meldavia.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import nz.co.meldavia.android.util.JSASQLiteOpenHelperUtil;

public abstract class JSASQLiteOpenHelper extends SQLiteOpenHelper {

    protected static final class ImportFromAssetsConfig extends JSASQLiteOpenHelperUtil.ImportFromAssetsConfigImpl {

    }

    protected static final class DefaultConfig extends JSASQLiteOpenHelperUtil.DefaultConfigImpl {

    }

    protected static final class ExternalStorageConfig extends JSASQLiteOpenHelperUtil.ExternalStorageConfigImpl {

    }

    protected JSASQLiteOpenHelper(final Context context, final String name, final int version) {
        // A null factory makes SQLite use its default cursor type; the version number passed here
        // decides whether onCreate or onUpgrade runs.
        super(context, name, null, version);
    }

}
