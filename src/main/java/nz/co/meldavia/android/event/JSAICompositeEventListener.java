package nz.co.meldavia.android.event;

import nz.co.meldavia.android.event.events.JSAEvent;

/**
 * A listener manager able to handle events specific to it.
 *
 * @param <E> type of event handled.
 */
public interface JSAICompositeEventListener<E extends JSAEvent> {

}
