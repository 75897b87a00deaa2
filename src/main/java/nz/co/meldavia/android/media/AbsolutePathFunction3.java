package nz.co.meldavia.android.media;

import java.io.File;

import nz.co.meldavia.android.util.JSAArrayUtil;

final class AbsolutePathFunction3 implements JSAArrayUtil.MapFunction {
    @Override
    public final Object apply(Object anObject) {
        // Non-File input throws ClassCastException, and null input throws NullPointerException.
        return ((File)anObject).getAbsolutePath();
    }
}
