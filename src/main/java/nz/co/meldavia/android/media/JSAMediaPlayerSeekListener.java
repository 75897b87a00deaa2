/*
 * Forwards SeekBar drags to the mixin given at construction: touching down records whether it was
 * playing, releasing seeks and resumes if so, and progress changes during the drag are ignored.
 */
package nz.co.meldavia.android.media;

import android.widget.SeekBar;

class JSAMediaPlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final JSAMediaPlayerMixin mixin;

    JSAMediaPlayerSeekListener(JSAMediaPlayerMixin mixin) {
        this.mixin = mixin;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        JSAMediaPlayerMixin.updatePlayingState(mixin);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        JSAMediaPlayerMixin.resumeAfterSeek(mixin, seekBar);
    }
}
