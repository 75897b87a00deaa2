/*
 * Checks the first launch: the splash screen shows the version, and one second later it finishes
 * and opens the device list, which starts with its finding-devices text.
 */
package com.galdavik.screenlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galdavik.screenlink.ui.TRUDeviceActivity;
import com.galdavik.screenlink.ui.TRUSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherShowsTheVersionThenOpensTheDeviceList() {
        ScreenLinkHost host = new ScreenLinkHost();
        Activity splash = host.launch();
        assertEquals(TRUSplashScreenActivity.class, splash.getClass());
        assertEquals("v7.1", ((TextView) splash.findViewById(R.id.version_textview)).getText().toString());

        // One simulated second is enough for the splash screen to start the next activity.
        host.advance(1000);
        Activity next = host.followStartedActivity(splash);
        assertEquals(TRUDeviceActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
        assertTrue(ScreenLinkHost.texts(next).contains("Finding devices…"));
    }
}
