package nz.co.meldavia.android.media;

/**
 * start() is ignored unless the player is prepared, started, paused or completed.
 */
class StartPlayerRunnable implements Runnable {

    @Override
    public void run() {
        JSAStatefulMediaPlayer child = null;
        child.start();
    }
}
