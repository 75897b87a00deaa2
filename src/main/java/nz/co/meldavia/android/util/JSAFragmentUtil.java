/*
 * Public utility class with no fields or methods declared.
 */
package nz.co.meldavia.android.util;

public class JSAFragmentUtil {

}
