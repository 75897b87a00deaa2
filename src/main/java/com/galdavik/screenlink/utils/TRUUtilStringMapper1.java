package com.galdavik.screenlink.utils;

import nz.co.meldavia.android.util.JSAArrayUtil;

final class TRUUtilStringMapper1 implements JSAArrayUtil.MapFunction {
    @Override
    public final Object apply(Object value) {
        return (String) value;
    }
}
