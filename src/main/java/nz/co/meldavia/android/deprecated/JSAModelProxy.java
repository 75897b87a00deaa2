package nz.co.meldavia.android.deprecated;

import nz.co.meldavia.android.event.JSAICompositeEventListener;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;

/**
 * Base class for an MVC model proxy.
 */
@Deprecated
public abstract class JSAModelProxy implements JSAICompositeEventListener<JSAPropertyChangeEvent> {

}
