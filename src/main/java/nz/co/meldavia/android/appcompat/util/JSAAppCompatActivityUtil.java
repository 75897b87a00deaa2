/*
 * Deprecated subclass of JSAActivityUtil that adds no members of its own.
 */
package nz.co.meldavia.android.appcompat.util;

import nz.co.meldavia.android.util.JSAActivityUtil;

@Deprecated
public class JSAAppCompatActivityUtil extends JSAActivityUtil {


}
