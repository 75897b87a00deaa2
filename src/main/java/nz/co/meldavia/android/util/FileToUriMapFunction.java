/*
 * Map function that turns a File into a file-scheme Uri through Uri.fromFile.
 */
package nz.co.meldavia.android.util;

import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.File;

final class FileToUriMapFunction implements JSAArrayUtil.MapFunction<File, Uri> {
    public final Uri apply(@Nullable File file) {
        return Uri.fromFile(file);
    }
}
