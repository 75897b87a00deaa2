/*
 * Adds a ticker to the model base. The constructor builds it with the tickInterval value of 5000
 * and starts it before any subclass constructor body runs, and each tick only takes the model's
 * lock.
 */
package nz.co.meldavia.android.deprecated;

import java.util.HashMap;
import java.util.Map;

import nz.co.meldavia.android.runnable.JSATickerRunnable;

/**
 * Base class for an MVC model that runs a periodic ticker.
 *
 */
@Deprecated
public abstract class JSALoggedModel extends JSAModel {

    private final Map<String, Object> keyValsAtLastLog = new HashMap<String, Object>();
    private final Map<String, Object> logQueue = new HashMap<String, Object>();
    private int tickInterval = 5000;
    private JSATickerRunnable ticker;

    public JSALoggedModel() {
        ticker = new TickerRunnable(tickInterval);
        ticker.start();
    }

    protected class TickerRunnable extends JSATickerRunnable {
        private JSALoggedModel model;

        public TickerRunnable(long frequency) {
            super(frequency);
            // The enclosing model is kept so that onTick locks on the model rather than on the
            // ticker.
            model = JSALoggedModel.this;
        }

        @Override
        public final void onTick() {
            synchronized (model) {
                // nothing is done on a tick
            }
        }
    }
}
