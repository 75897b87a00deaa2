/*
 * Decodes an image file into a Bitmap through a stream that is closed on every path, and sets an
 * ImageView's alpha with the call suited to the running SDK.
 */
package nz.co.meldavia.android.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class JSAImageUtil {

    public static Bitmap decodeFile(final File file) throws IOException {
        return decodeFileStream(file);
    }

    private static Bitmap decodeFileStream(final File file) throws IOException {
        if (file == null) throw new IllegalArgumentException();

        Bitmap bitmap = null;

        FileInputStream inputStream = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size 1 decodes at full resolution, with no downscaling.
            options.inSampleSize = 1;
            options.inDither = true;
            inputStream = new FileInputStream(file);
            // BitmapFactory returns null for data it cannot decode, so callers get null rather
            // than an exception; a missing file instead throws FileNotFoundException from the
            // stream constructor.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            if (inputStream != null) {
                // A failure while closing is swallowed so it cannot replace the decoded bitmap or
                // an exception already in flight.
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    // Do nothing.
                }
            }
        }
        return bitmap;
    }

    @SuppressLint("NewApi")
    public static void setImageAlphaCompat(final ImageView imageView, final int alpha) {
        if (imageView == null) throw new IllegalArgumentException();
        // Before Jelly Bean only the older setAlpha(int) exists; from API 16 setImageAlpha takes
        // the same 0 to 255 value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setAlpha(alpha);
        } else {
            imageView.setImageAlpha(alpha);
        }
    }

}
