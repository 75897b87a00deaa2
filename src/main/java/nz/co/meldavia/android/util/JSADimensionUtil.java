package nz.co.meldavia.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import nz.co.meldavia.android.tuple.JSATuple;

public class JSADimensionUtil {

    /**
     * Width is the first tuple element, which is the display's x size.
     */
    public static int getWidth2(final Context context) {
        final JSATuple<Integer, Integer> screenSize = getScreenSize(context);
        return screenSize.getFirst();
    }

    public static int getHeight2(final Context context) {
        final JSATuple<Integer, Integer> screenSize = getScreenSize(context);
        return screenSize.getSecond();
    }

    @SuppressLint(value = "NewApi")
    public static JSATuple<Integer, Integer> getScreenSize(final Context context) {
        final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Point point = new Point();
        // Display.getSize only exists from API 13 (HONEYCOMB_MR2). Older versions read the
        // deprecated getWidth and getHeight.
        if (JSADeviceUtil.isSdkAtLeastHoneycombMr2()) {
            windowManager.getDefaultDisplay().getSize(point);
        } else {
            point.set(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        }

        // The first element is x (width) and the second is y (height).
        return new JSATuple<Integer, Integer>(point.x, point.y);
    }

}
