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
    public static int getWidth(final Context context) {
        return getScreenSize(context).getFirst();
    }

    public static int getHeight(final Context context) {
        return getScreenSize(context).getSecond();
    }

    /**
     * Pixels for the given density-independent pixels on this display.
     */
    public static int getPixelsForDips(final int dips, final Context context) {
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Size of a full-width square on a phone: the display width less a 12dp margin.
     */
    public static int getPhoneDimension(final Context context) {
        return getWidth(context) - getPixelsForDips(12, context);
    }

    /**
     * Size of a square on a tablet: half of the phone size, so that it does not fill the screen.
     */
    public static int getTabletDimension(final Context context) {
        return getPhoneDimension(context) / 2;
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
