package nz.co.meldavia.android.database;

/**
 * Typed database helper adding no members to its parent.
 */
public abstract class JSATypedDbHelper extends JSASQLiteOpenHelper {

}
