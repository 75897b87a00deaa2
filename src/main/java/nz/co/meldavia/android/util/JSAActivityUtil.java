package nz.co.meldavia.android.util;

/**
 * Utility functions relating only to Activity.
 */
public class JSAActivityUtil {

}
