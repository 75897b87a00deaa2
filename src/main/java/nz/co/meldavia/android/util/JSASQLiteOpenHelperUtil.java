package nz.co.meldavia.android.util;

/**
 * The config types a JSASQLiteOpenHelper is set up with.
 */
public final class JSASQLiteOpenHelperUtil {

    /**
     * Holds the nested config types only; never instantiated.
     */
    private JSASQLiteOpenHelperUtil() {
    }

    /**
     * Database copied in from the app's assets.
     */
    public static class ImportFromAssetsConfigImpl {
    }

    /**
     * Database in the app's default database folder.
     */
    public static class DefaultConfigImpl {
    }

    /**
     * Database on external storage.
     */
    public static class ExternalStorageConfigImpl {
    }
}
