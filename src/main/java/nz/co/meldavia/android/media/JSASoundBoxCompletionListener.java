/*
 * When its media player finishes, asks the sound box to restart the queued player stored under its
 * token; a token with no registered player does nothing.
 */
package nz.co.meldavia.android.media;

import android.media.MediaPlayer;

class JSASoundBoxCompletionListener implements MediaPlayer.OnCompletionListener {

    private final JSASoundBox soundBox;
    private final JSASoundBox.SoundToken token;

    JSASoundBoxCompletionListener(JSASoundBox soundBox, JSASoundBox.SoundToken token) {
        this.soundBox = soundBox;
        this.token = token;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        JSASoundBox.playQueuedSound(soundBox, token);
    }

}
