/*
 * Holds the pieces a file download uses: an event type, a state enum, an exception carrying a
 * content type, the current state (starting at NOT_STARTED), and a composite listener that passes
 * download events on to registered listeners.
 */
package nz.co.meldavia.android.download;

import java.util.regex.Pattern;

import nz.co.meldavia.android.event.JSACompositeEventListener;
import nz.co.meldavia.android.event.JSAICompositeEventListener;
import nz.co.meldavia.android.event.events.JSAEvent;

public class JSAFileDownloader implements JSAICompositeEventListener<JSAFileDownloader.DownloadEvent> {


    public static final class DownloadEvent extends JSAEvent
    {

    }


    public static class ContentRangeResponse
    {
    }

    public enum State { NOT_STARTED, STARTED, FINISHED, STOPPED_ON_REQUEST, STOPPED_ON_EXCEPTION }

    public static final class InvalidContentTypeException extends Exception
    {
        private static final long serialVersionUID = 696814324888478685L;
        private String mContentType;
    }

    /**
     * Matches an HTTP Content-Range value such as "bytes 0-499/1234", capturing the first byte,
     * the last byte and the total length as three groups.
     */
    private static final Pattern CONTENT_RANGE_REGEX = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    public JSAFileDownloader()
    {

    }

    private State mState = State.NOT_STARTED;
    private JSACompositeEventListener<JSAFileDownloader.DownloadEvent> mListeners = new JSACompositeEventListener<>();

}
