/*
 * Asks the system media scanner to scan the given paths. The constructor stores them before
 * connecting, so they are in place when the connected callback hands each one to scanFile;
 * completion results are ignored.
 */
package nz.co.meldavia.android.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans media in the background.
 *
 */
public class JSASimpleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public interface SimpleMediaScannerConnectionClient { }

    private final MediaScannerConnection connection;
    private final String[] paths;

    /**
     * Connects to the media scanner, which then scans the given paths.
     */
    public JSASimpleMediaScanner(Context context, String[] paths) {
        this.paths = paths;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        for(int lCount = 0; lCount < paths.length; lCount++){
            // A null MIME type lets the scanner infer each file's type itself.
            connection.scanFile(paths[lCount], null);
        }
    }

    @Override
    public void onScanCompleted(String aPath, Uri anUri) { }

}
