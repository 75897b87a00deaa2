package nz.co.meldavia.android.model;

import java.io.Serializable;

import nz.co.meldavia.android.event.JSAICompositeEventListener;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;

/**
 * Serializable holder that gives access to a model, or to another proxy, through the same
 * composite listener interface.
 */
public abstract class JSAModelProxy implements Serializable, JSAICompositeEventListener<JSAPropertyChangeEvent> {

    private static final long serialVersionUID = 7639375951793907572L;

    /** The model for the proxy. */
    protected JSAModel mModel;

    /** The model proxy for the proxy. */
    protected JSAModelProxy mModelProxy;
}
