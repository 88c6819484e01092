package com.tortalio.kiosk;

import static com.tortalio.kiosk.KioskTestSupport.await;
import static com.tortalio.kiosk.KioskTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.tortalio.kiosk.ui.activity.KioskActivity;
import com.tortalio.kiosk.ui.activity.PermissionActivity;
import com.tortalio.kiosk.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kioskserver.KioskServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private KioskServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void splashAsksForConsentFirst() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(PermissionActivity.class);
    }

    @Test
    public void splashRunsTheChainToTheKioskScreen() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        KioskTestSupport.giveConsent();
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        KioskActivity kiosk = follow(KioskActivity.class);
        TextView account = kiosk.findViewById(R.id.tv_account);
        assertEquals("Account : Tortalio Cafe", account.getText().toString());
    }
}
