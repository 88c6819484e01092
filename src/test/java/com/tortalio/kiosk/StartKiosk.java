/*
 * Walks one whole first launch: the splash, the consent screen and its dialog, and the consent
 * result handed back to the splash. It then continues through registration with a six-character
 * access code, the demo start, the splash again and the kiosk screen with its visible item list.
 * Screens.show records each stop along the way.
 */
package com.tortalio.kiosk;

import static com.tortalio.kiosk.KioskTestSupport.await;
import static com.tortalio.kiosk.KioskTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.ui.activity.KioskActivity;
import com.tortalio.kiosk.ui.activity.PermissionActivity;
import com.tortalio.kiosk.ui.activity.RegisterActivity;
import com.tortalio.kiosk.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import kioskserver.KioskServer;

/**
 * The README's start command: the app as a new, unassigned kiosk meets it, beside the stand-in
 * server and an attached iMin printer. Each screen it reaches is printed and drawn to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartKiosk {
    private KioskServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startAsANewKioskAndTryTheDemo() throws Exception {
        // The nanoTime suffix gives a UDID that the server has not assigned, so the app ends up on
        // registration.
        server = KioskTestSupport.startServer("kiosk-new-" + System.nanoTime());
        KioskTestSupport.attachPrinter(1305, 8211);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.show("01-splash", splash);

        // The intent is peeked before follow takes it, because the same intent is needed later to
        // hand the consent result back to the splash.
        Intent consentIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        PermissionActivity consent = follow(PermissionActivity.class);
        Screens.show("02-consent", consent);
        consent.findViewById(R.id.continue_button).performClick();
        KioskTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.show("03-consent-dialog", consent);
        // Accepting the dialog has to finish the consent screen.
        dialog.findViewById(R.id.btn_positive).performClick();
        KioskTestSupport.idle();
        assertTrue(consent.isFinishing());
        // Robolectric does not pass the result back on its own, so the splash is given RESULT_OK
        // for its consent request.
        shadowOf(splash).receiveResult(consentIntent, Activity.RESULT_OK, null);

        // The next screen is not started straight from receiveResult, so the test waits until an
        // activity has been started before following it.
        KioskTestSupport.awaitStarted();
        RegisterActivity register = follow(RegisterActivity.class);
        Screens.show("04-register", register);
        // The access code is already stored by the time the register screen is up.
        assertEquals(6, SettingHelper.getKioskAccessCode(register).length());

        register.findViewById(R.id.b_kiosk_start_demo).performClick();
        KioskTestSupport.awaitStarted();
        // The demo start goes back through the splash, which then opens the kiosk screen.
        follow(SplashActivity.class);
        KioskTestSupport.awaitStarted();
        KioskActivity kiosk = follow(KioskActivity.class);
        KioskTestSupport.idle();
        Screens.show("05-kiosk", kiosk);
        RecyclerView items = kiosk.findViewById(R.id.recycler_view);
        assertTrue(items != null && items.getVisibility() == View.VISIBLE);
    }
}
