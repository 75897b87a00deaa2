package nz.co.meldavia.android.media;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A type that plays queued sounds on behalf of the application.
 */
@SuppressWarnings("unused")
public class JSASoundBox {
    /** A media player that counts its plays and restarts from the beginning each time. */
    protected static class QueuedMediaPlayer extends JSAStatefulMediaPlayer {
        protected final boolean playQueued() throws IOException {
            // The count rises before the restart, so it also counts attempts where prepare throws.
            this.playCount++;
            stop();
            prepare();
            start();
            return true;
        }

        private int playCount;


    }

    public static class SoundToken {
        /**
         * All tokens are equal and share hash 0, so a map keyed by tokens holds at most one token
         * entry.
         */
        @Override
        public boolean equals(Object anObject) { return anObject instanceof SoundToken; }

        @Override
        public int hashCode() { return 0; }
    }

    public interface OnCompletionListener { }

    protected static void playQueuedSound(JSASoundBox soundBox, SoundToken token) {
        try {
            QueuedMediaPlayer queuedPlayer = soundBox.queuedPlayers.get(token);

            if (queuedPlayer != null) {
                queuedPlayer.playQueued();
            }
        }
        catch (IOException e) {
            throw new IllegalArgumentException();
        }
    }

    private Map<SoundToken, QueuedMediaPlayer> queuedPlayers = new HashMap<>();

}
