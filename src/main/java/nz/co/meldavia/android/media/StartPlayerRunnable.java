/*
 * Starts the given stateful player on whichever thread runs it; starts in a disallowed state are
 * only logged.
 */
package nz.co.meldavia.android.media;

class StartPlayerRunnable implements Runnable {

    private final JSAStatefulMediaPlayer child;

    StartPlayerRunnable(JSAStatefulMediaPlayer child) {
        this.child = child;
    }

    @Override
    public void run() {
        child.start();
    }
}
