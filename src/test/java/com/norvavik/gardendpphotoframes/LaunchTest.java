/*
 * Runs the launch screen under Robolectric and checks where it leads. With the BackendServer up,
 * LoadSplashActivity must store the config's ad settings and three apps, copy the display size
 * into AppConstants, and open BeginWithPolicyActivity while finishing itself. With the server down
 * it must still open that screen, and Global.config and Global.adSettings must stay null.
 */
package com.norvavik.gardendpphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.AppConstants;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashLoadsConfigStoresScreenSizeAndOpensStartScreen() throws Exception {
        BackendServer server = Harness.startServer();
        try {
            LoadSplashActivity splash = Robolectric.buildActivity(LoadSplashActivity.class).setup().get();
            Intent next = Harness.nextActivity(splash);

            assertEquals(BeginWithPolicyActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            assertNotNull(Global.adSettings);
            assertEquals(3, Global.adSettings.getRetryLimit());
            assertEquals(3, Global.database.getOurApps().size());
            assertEquals(splash.getResources().getDisplayMetrics().widthPixels, AppConstants.screenWidth);
            assertEquals(splash.getResources().getDisplayMetrics().heightPixels, AppConstants.screenHeight);
        } finally {
            server.stop();
        }
    }

    @Test
    public void splashMovesOnWithoutConfigWhenServerIsDown() throws Exception {
        // Starting the server and stopping it at once means the splash runs with no server
        // answering.
        Harness.startServer().stop();
        LoadSplashActivity splash = Robolectric.buildActivity(LoadSplashActivity.class).setup().get();
        Intent next = Harness.nextActivity(splash);

        assertEquals(BeginWithPolicyActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Global.config);
        assertNull(Global.adSettings);
    }
}
