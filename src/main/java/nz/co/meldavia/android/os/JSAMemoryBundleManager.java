/*
 * Defines a manager class whose constructor only allocates a map.
 */
package nz.co.meldavia.android.os;

import java.util.HashMap;

public class JSAMemoryBundleManager {

    public JSAMemoryBundleManager() {
        new HashMap<>();
    }
}
