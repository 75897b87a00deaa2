/*
 * Base type for background network jobs; it adds nothing to SimpleBackgroundJob.
 */
package nz.co.meldavia.android.background.job;

import nz.co.meldavia.android.background.JSABackgroundJob;

public abstract class JSASimpleNetworkJob<T> extends JSABackgroundJob.SimpleBackgroundJob<T> {
}
