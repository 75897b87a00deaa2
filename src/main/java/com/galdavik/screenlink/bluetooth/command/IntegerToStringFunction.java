package com.galdavik.screenlink.bluetooth.command;

import nz.co.meldavia.android.util.JSAArrayUtil;

/**
 * Maps an Integer to its decimal string.
 */
class IntegerToStringFunction implements JSAArrayUtil.MapFunction {

    /**
     * Throws ClassCastException for a non-Integer and NullPointerException for null, from
     * unboxing.
     */
    @Override
    public final Object apply(Object obj) {
        return Integer.toString((Integer) obj);
    }
}
