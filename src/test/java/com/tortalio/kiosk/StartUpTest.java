/*
 * Robolectric tests of the start chain's branches. They cover a declined consent, the full path to
 * the kiosk screen, an unreachable environment, a stale token, a failed menu, a new kiosk's
 * registration and a domain change made from the register screen. Tests that stop the server early
 * set the field to null, which is why tearDown checks for null. Most tests store consent first, so
 * the splash goes past the consent screen.
 */
package com.tortalio.kiosk;

import static com.tortalio.kiosk.KioskTestSupport.await;
import static com.tortalio.kiosk.KioskTestSupport.awaitStarted;
import static com.tortalio.kiosk.KioskTestSupport.follow;
import static com.tortalio.kiosk.KioskTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.ui.activity.KioskActivity;
import com.tortalio.kiosk.ui.activity.PermissionActivity;
import com.tortalio.kiosk.ui.activity.RegisterActivity;
import com.tortalio.kiosk.ui.activity.SplashActivity;
import com.tortalio.kiosk.ui.activity.UpdateDomainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * Reads from the latest dialog only, so the caller must know that the dialog it wants is the
     * newest one.
     */
    private static TextView dialogText(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void consentLaterLeavesItMissingAndTheScreenStays() throws Exception {
        // No server is started, since the test ends on the consent screen.
        KioskTestSupport.setUpApp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        PermissionActivity consent = follow(PermissionActivity.class);
        consent.findViewById(R.id.continue_button).performClick();
        idle();
        // The negative button puts consent off. The screen stays, the consent flag remains false
        // and a toast asks for the permissions.
        dialogText(R.id.btn_negative).performClick();
        idle();
        assertFalse(consent.isFinishing());
        assertFalse(SettingHelper.spHelper.getBoolean(consent, KioskTestSupport.CONSENT, false));
        assertEquals("Please allow all permissions to continue.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashRunsTheChainToTheKioskScreen() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        KioskTestSupport.giveConsent();
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted();
        KioskActivity kiosk = follow(KioskActivity.class);
        TextView account = kiosk.findViewById(R.id.tv_account);
        assertEquals("Account : Tortalio Cafe", account.getText().toString());
    }

    @Test
    public void unreachableEnvironmentShowsRetryThatStartsTheSplashAgain() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        // The server is started and then stopped, so the environment request fails and its error
        // dialog appears.
        server.stop();
        server = null;
        KioskTestSupport.giveConsent();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The error dialog appears only after the failed request returns, so the test polls for
        // it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Environment Error", dialogText(R.id.title).getText().toString());
        // Retry starts a new splash.
        dialogText(R.id.btn_positive).performClick();
        follow(SplashActivity.class);
    }

    @Test
    public void storedDataSkipsRegisterAndAStaleTokenShowsTheAccountError() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        KioskTestSupport.giveConsent();
        // A stale token is stored. The launch props set call_all_api to false, and the server's
        // answer then ends in Account Error.
        SettingHelper.setApiToken(KioskTestSupport.context(), "stale-token");
        Bundle props = new Bundle();
        props.putBoolean("call_all_api", false);
        Intent intent = new Intent(KioskTestSupport.context(), SplashActivity.class).putExtra("props", props);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Account Error", dialogText(R.id.title).getText().toString());
        // The account error leaves the stored token unchanged.
        assertEquals("stale-token", SettingHelper.getApiToken(KioskTestSupport.context()));
    }

    @Test
    public void aFailedMenuShowsItsRetry() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        KioskTestSupport.openKiosk(KioskTestSupport.ASSIGNED_UDID);
        // Environment, token and account are stored; only the menu needs the server, which is gone.
        server.stop();
        server = null;
        Bundle props = new Bundle();
        props.putBoolean("call_all_api", false);
        Intent intent = new Intent(KioskTestSupport.context(), SplashActivity.class).putExtra("props", props);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // An earlier or untitled dialog can be the latest one for a while, so the wait requires a
        // title that reads Menu Error.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
                && "Menu Error".equals(dialogText(R.id.title).getText().toString()));
        dialogText(R.id.btn_positive).performClick();
        follow(SplashActivity.class);
    }

    @Test
    public void newKioskShowsItsCodeAndStartTriesAgain() throws Exception {
        // An unassigned UDID sends the app to registration.
        server = KioskTestSupport.startServer("kiosk-new-1");
        KioskTestSupport.giveConsent();
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted();
        RegisterActivity register = follow(RegisterActivity.class);
        TextView code = register.findViewById(R.id.tv_kiosk_code);
        // The kiosk code shown must have six characters.
        assertEquals(6, code.getText().length());
        register.findViewById(R.id.b_kiosk_start).performClick();
        follow(SplashActivity.class);
    }

    @Test
    public void fiveTapsOnTheRegisterCornerChangeTheDomain() throws Exception {
        server = KioskTestSupport.startServer("kiosk-new-2");
        KioskTestSupport.giveConsent();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The first child of rl_hidden_settings is the hidden corner that five taps open.
        View corner = ((ViewGroup) register.findViewById(R.id.rl_hidden_settings)).getChildAt(0);
        KioskTestSupport.tapFiveTimes(corner);
        UpdateDomainActivity update = follow(UpdateDomainActivity.class);
        EditText domain = update.findViewById(R.id.et_domain);
        View ok = update.findViewById(R.id.b_update);

        ok.performClick();
        // An empty field is rejected with a toast and nothing is sent.
        assertEquals("Empty Domain", ShadowToast.getTextOfLatestToast());

        domain.setText("nowhere.example");
        ok.performClick();
        // A domain that cannot be reached fails in the background, so the test waits for its
        // toast.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Verification Failed"));
        assertEquals("Verification Failed Error = Api Failed.", ShadowToast.getTextOfLatestToast());

        String newDomain = "localhost:" + server.port();
        domain.setText(newDomain);
        // The current dialog is kept so the wait can tell when a new dialog replaces it.
        Dialog unsupported = ShadowDialog.getLatestDialog();
        ok.performClick();
        await(() -> ShadowDialog.getLatestDialog() != unsupported);
        // The server's reply names it in this dialog, and the positive button accepts it.
        assertEquals("Kiosk stand-in server ( test )", dialogText(R.id.title).getText().toString());
        dialogText(R.id.btn_positive).performClick();
        await(() -> "Verified".equals(ShadowToast.getTextOfLatestToast()));
        // Once verified, the new domain is stored.
        assertEquals(newDomain, SettingHelper.getAccountDomain(update));
        // Consent was given at the start, so changing the domain clears it.
        assertFalse(SettingHelper.spHelper.getBoolean(update, KioskTestSupport.CONSENT, false));
        assertNotNull(follow(SplashActivity.class));
    }
}
