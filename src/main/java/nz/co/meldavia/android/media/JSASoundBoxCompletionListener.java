package nz.co.meldavia.android.media;

import android.media.MediaPlayer;

class JSASoundBoxCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer player) {
        // Every completed playback calls playQueuedSound.
        JSASoundBox.playQueuedSound();
    }

}
