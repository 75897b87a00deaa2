/*
 * Map function that pulls the "id" value out of a row map.
 */
package nz.co.meldavia.android.database;

import java.util.Map;

import nz.co.meldavia.android.util.JSAArrayUtil;

class IdMapFunction implements JSAArrayUtil.MapFunction {
    @Override
    public final Object apply(final Object o) {
        final Map<String, Object> input = (Map<String, Object>) o;
        // A missing "id" key yields null, and a value that is not a String throws
        // ClassCastException.
        return (String) input.get("id");
    }
}
