package nz.co.meldavia.android.event;

import nz.co.meldavia.android.event.events.JSAEvent;

/**
 * A class interested in dealing with events of a particular type.
 *
 * @param <E> type of event to be handled.
 */
public interface JSAOnEventListener<E extends JSAEvent> {
    /**
     * Called once for each event delivered to this listener.
     */
    void onEvent(E event);
}
