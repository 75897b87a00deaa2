/*
 * Map function that turns a Map.Entry into its String key.
 */
package nz.co.meldavia.android.database;

import java.util.Map;

import nz.co.meldavia.android.util.JSAArrayUtil;

class EntryKeyMapFunction implements JSAArrayUtil.MapFunction {
    @Override
    public final Object apply(final Object o) {
        // Input that is not an entry throws ClassCastException, and so does a key that is not a
        // String.
        final Map.Entry<String, Object> input = (Map.Entry<String, Object>) o;
        return (String) input.getKey();
    }
}
