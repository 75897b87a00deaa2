/*
 * Map function that ignores its input and returns JSATypedDbBase.getDefaultValue(), which is null.
 */
package nz.co.meldavia.android.database;

import nz.co.meldavia.android.util.JSAArrayUtil;

class DefaultValueMapFunction implements JSAArrayUtil.MapFunction {
    @Override
    public final Object apply(final Object o) {
        return JSATypedDbBase.getDefaultValue();
    }
}
