package nz.co.meldavia.android.event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import nz.co.meldavia.android.event.events.JSAEvent;
import nz.co.meldavia.android.util.JSAWeakUtil;

/**
 * A class able to manage a collection of listeners for events of a particular type. It is the
 * natural implementor of {@link JSAICompositeEventListener} as well as being able to notify the
 * listeners it manages of any events it is provided. This allows delegation as a straightforward
 * way to support listener management.
 *
 * @param <E> type of event handled.
 */
public class JSACompositeEventListener<E extends JSAEvent> implements JSAICompositeEventListener<E>, JSAOnEventListener<E> {
    /** Holds references to all event listeners that have been added. */

    private List<WeakReference<JSAOnEventListener<E>>> weakListeners = new ArrayList<>();
    private List<JSAOnEventListener<E>> strongListeners = new ArrayList<>();

    /**
     * Listeners added without a flag are held strongly.
     */
    public synchronized boolean addListener(JSAOnEventListener<E> aListener) {
        return addListener(aListener, false);
    }

    public synchronized boolean addListener(JSAOnEventListener<E> aListener, boolean aWeak)
    {
        // The duplicate check spans both lists, so one listener can never be held weakly and
        // strongly at once, and a repeat add returns false.
        if(containsListener(aListener))
        {
            return false;
        }

    	/* If weak dependency requested use a weak reference. */
        if (aWeak)
        {
            weakListeners.add(new WeakReference<>(aListener));
        }
        else
        {
            strongListeners.add(aListener);
        }

        return true;
    }

    private synchronized boolean containsListener(JSAOnEventListener<E> aListener)
    {
        return (JSAWeakUtil.containsReference(weakListeners, aListener) || strongListeners.contains(aListener));
    }

    public synchronized boolean removeListener(JSAOnEventListener<E> aListener)
    {
        // The strong list is only searched when no weak reference matched.
        return (JSAWeakUtil.removeReference(weakListeners, aListener) || strongListeners.remove(aListener));
    }

    /* Collects the still reachable weak listeners followed by the strong listeners into a new list. */
    private synchronized List<JSAOnEventListener<E>> snapshotListeners()
    {
        ArrayList<JSAOnEventListener<E>> listeners = JSAWeakUtil.liveElements(this.weakListeners);

        listeners.addAll(this.strongListeners);

        return listeners;
    }

    @Override
    public void onEvent(E anEvent)
    {
        // Dispatch runs over a copy taken under the lock, so listeners may add or remove listeners
        // during delivery. Weak listeners are notified before strong ones.
        for (JSAOnEventListener<E> listener : snapshotListeners()) {
            listener.onEvent(anEvent);
        }
    }

}
