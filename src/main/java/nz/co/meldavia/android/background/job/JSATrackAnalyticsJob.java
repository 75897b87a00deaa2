/*
 * Base type for background analytics jobs whose result is a Boolean.
 */
package nz.co.meldavia.android.background.job;

import nz.co.meldavia.android.background.JSABackgroundJob;

public abstract class JSATrackAnalyticsJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {
}
