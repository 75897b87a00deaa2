/*
 * Wraps one MediaPlayer so a SeekBar can move playback. At the start of a drag, updatePlayingState
 * records whether the player was playing, and resumeAfterSeek later seeks to the bar's position
 * and restarts playback only if it had been playing. Playing-state changes go to registered
 * listeners as "isPlaying" property change events, and a ticker created on first use is started on
 * resume and stopped by pause.
 */
package nz.co.meldavia.android.media;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import nz.co.meldavia.android.event.JSACompositeEventListener;
import nz.co.meldavia.android.event.JSAICompositeEventListener;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;
import nz.co.meldavia.android.runnable.JSATickerRunnable;

public class JSAMediaPlayerMixin implements JSAICompositeEventListener<JSAPropertyChangeEvent> {

    private JSACompositeEventListener<JSAPropertyChangeEvent> listeners = new JSACompositeEventListener<>();
    private MediaPlayer player = new MediaPlayer();

    /**
     * Set only by updatePlayingState, so it reflects the player at the moment the drag began.
     */
    private boolean playing;
    private JSATickerRunnable ticker;

    /* Remembers whether the player was playing when seeking started. */
    protected static void updatePlayingState(JSAMediaPlayerMixin mixin) {
        mixin.playing = mixin.player.isPlaying();
    }

    /* Seeks to the bar's position and resumes playing if it was playing before the seek. */
    protected static void resumeAfterSeek(final JSAMediaPlayerMixin mixin, SeekBar seekBar) {
        int duration = mixin.player.getDuration();

        if (duration != 0) {
            // Maps the bar's progress onto the track length; for example, a 200000 ms track with
            // progress 50 of max 100 gives 200000 * 50 / 100 = 100000 ms.
            int position = (int) ((double) (duration * seekBar.getProgress()) / seekBar.getMax());

            mixin.player.seekTo(position);

            if ((!mixin.player.isPlaying()) && (mixin.playing)) {
                if (mixin.player != null) {
                    mixin.player.start();
                }
                else {
                    mixin.player = new MediaPlayer();
                    mixin.player.start();
                }

                // On reaching the end, pause stops the ticker and tells listeners isPlaying became
                // false.
                mixin.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer aMP) {
                        mixin.pause();
                    }
                });

                mixin.getTicker().start();
                mixin.listeners.onEvent(new JSAPropertyChangeEvent("isPlaying", Boolean.valueOf(true)));
            }
        }
    }

    protected final void pause() {
        getTicker().stop();

        listeners.onEvent(new JSAPropertyChangeEvent("isPlaying", Boolean.valueOf(false)));
    }

    private JSATickerRunnable getTicker() {
        if (this.ticker == null) {
            this.ticker = new JSATickerRunnable(100L) {
                @Override
                public final void onTick() {
                    tick();
                }
            };
        }

        return this.ticker;
    }

    protected final void tick() {
        if (!this.player.isPlaying()) {
        }
    }

}
