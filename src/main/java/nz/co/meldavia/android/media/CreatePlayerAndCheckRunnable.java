/*
 * Creates a stateful player on the running thread, so its handler binds to that thread's looper,
 * puts it in slot zero of the shared array, then calls checkLocked on the lock.
 */
package nz.co.meldavia.android.media;

import nz.co.meldavia.android.util.JSAThreadUtil;

final class CreatePlayerAndCheckRunnable implements Runnable {

    private final Object[] childData;
    private final JSAThreadUtil.BinaryLock lock;

    CreatePlayerAndCheckRunnable(Object[] childData, JSAThreadUtil.BinaryLock lock) {
        this.childData = childData;
        this.lock = lock;
    }

    @Override
    public final void run() {
        childData[0] = new JSAStatefulMediaPlayer();
        lock.checkLocked();
    }
}
