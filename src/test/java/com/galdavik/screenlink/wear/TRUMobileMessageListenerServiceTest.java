/*
 * Checks that an error reported by the watch reaches crash reporting, as one log line, two device
 * keys and the exception, only in a debuggable build, and that other message paths log nothing.
 */
package com.galdavik.screenlink.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdavik.screenlink.ScreenLinkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TRUMobileMessageListenerServiceTest {

    /**
     * Collects the message texts logged under the "Crashlytics" tag; each call there logs with a
     * "log: ", "key … = " or "exception: " prefix.
     */
    private static List<String> crashReports() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void theWatchsErrorReachesCrashReportingWithItsFields() {
        ScreenLinkHost host = new ScreenLinkHost();
        // Must come before the error report, or it would not be logged.
        host.debuggableBuild();
        host.watchReportsError(new IllegalStateException("watch app failed"));

        List<String> reports = crashReports();
        assertTrue(reports.contains("log: wear_exception"));
        assertTrue(reports.contains("key board = watch-board"));
        assertTrue(reports.contains("key product = watch-product"));
        assertTrue(reports.contains("exception: java.lang.IllegalStateException: watch app failed"));
    }

    @Test
    public void otherMessagesAndReleaseBuildsReportNothing() {
        ScreenLinkHost host = new ScreenLinkHost();
        // Sent while the build is still a release build, so it should log nothing; the later
        // message uses another path with an empty payload.
        host.watchReportsError(new IllegalStateException("not reported by a release build"));
        host.debuggableBuild();
        host.watchSends("/wear/other", new byte[0]);
        assertEquals(0, crashReports().size());
    }
}
