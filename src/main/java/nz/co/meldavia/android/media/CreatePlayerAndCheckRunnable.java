package nz.co.meldavia.android.media;

import nz.co.meldavia.android.util.JSAThreadUtil;

final class CreatePlayerAndCheckRunnable implements Runnable {

    @Override
    public final void run() {
        // Creates a stateful player on the thread running this and then checks the lock.
        Object[] childData = null;
        childData[0] = new JSAStatefulMediaPlayer();
        JSAThreadUtil.BinaryLock lock = null;
        lock.checkLocked();
    }
}
