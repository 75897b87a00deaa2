/*
 * Map function that replaces any input with the string "?", the SQL bind-parameter placeholder.
 */
package nz.co.meldavia.android.database;

import nz.co.meldavia.android.util.JSAArrayUtil;

class QuestionMarkMapFunction implements JSAArrayUtil.MapFunction {
    @Override
    public final Object apply(final Object o) {
        return "?";
    }
}
