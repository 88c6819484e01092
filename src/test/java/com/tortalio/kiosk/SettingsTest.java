package com.tortalio.kiosk;

import static com.tortalio.kiosk.KioskTestSupport.await;
import static com.tortalio.kiosk.KioskTestSupport.findText;
import static com.tortalio.kiosk.KioskTestSupport.follow;
import static com.tortalio.kiosk.KioskTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.imin.printerlib.IminPrintUtils;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.ui.activity.KioskActivity;
import com.tortalio.kiosk.ui.activity.SplashActivity;
import com.tortalio.kiosk.ui.activity.debug.DebugWebViewActivity;
import com.tortalio.kiosk.ui.activity.debug.KioskConfigSettingsActivity;
import com.tortalio.kiosk.ui.activity.debug.KioskSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import kioskserver.KioskServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private KioskServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private KioskSettingActivity openSettings() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        KioskActivity kiosk = KioskTestSupport.openKiosk(KioskTestSupport.ASSIGNED_UDID);
        ViewGroup main = kiosk.findViewById(R.id.main_layout);
        // The last child of main_layout is the hidden target; five taps on it start the
        // information screen that follow then returns.
        KioskTestSupport.tapFiveTimes(main.getChildAt(main.getChildCount() - 1));
        return follow(KioskSettingActivity.class);
    }

    @Test
    public void kioskInformationShowsTheKioskAccountAndOnlineState() throws Exception {
        KioskSettingActivity settings = openSettings();
        TextView info = settings.findViewById(R.id.kiosk_info_1);
        // The online state is filled in after the screen opens, so the test waits for it before
        // reading either view.
        await(() -> info.getText().toString().contains("Online"));
        // The two info views are joined so that each expected value may sit in either of them.
        String text = info.getText().toString() + ((TextView) settings.findViewById(R.id.kiosk_info_2)).getText();
        assertTrue(text, text.contains("Tortalio Cafe"));
        assertTrue(text, text.contains("Main Hall"));
        assertTrue(text, text.contains("City Centre"));
        assertTrue(text, text.contains("Files downloaded"));
        assertTrue(text, text.contains("Kiosk stand-in server (test)"));

        shadowOf(settings).clickMenuItem(R.id.action_menu_settings);
        follow(KioskConfigSettingsActivity.class);
    }

    @Test
    public void configurationButtonsTogglesAndPrinterTest() throws Exception {
        KioskSettingActivity info = openSettings();
        // The printer is attached with the iMin vendor and product ids before the configuration
        // screen opens, which lists it as connected.
        KioskTestSupport.attachPrinter(1305, 8211);
        shadowOf(info).clickMenuItem(R.id.action_menu_settings);
        KioskConfigSettingsActivity config = follow(KioskConfigSettingsActivity.class);
        View root = config.getWindow().getDecorView();

        // Tapping the printer row prints a test page in the background. Waiting for CUT makes sure
        // the job has ended before its first line, which ends with the row's own text, is checked.
        tap(root, "Printer: iMin_80_Printer\nConnected");
        IminPrintUtils printer = IminPrintUtils.getInstance(config);
        await(() -> printer.printed.contains("CUT"));
        assertTrue(printer.printed.toString(), printer.printed.get(0).endsWith(": Printer: iMin_80_Printer\nConnected"));

        // The label and its switch share a parent row, so the switch is found through that row.
        View toggleRow = (View) findText(root, "Toast Offline Web Images").getParent();
        toggleRow.findViewById(R.id.toggle_btn).performClick();
        assertTrue(SettingHelper.isEnabledToastOfflineIndicator(config));

        tap(root, "Internet Speed Test");
        DebugWebViewActivity speedTest = follow(DebugWebViewActivity.class);
        assertEquals("Internet Speed Test", speedTest.getSupportActionBar().getTitle().toString());
        // The web view has to have loaded exactly the URL that the intent carried.
        assertEquals(speedTest.getIntent().getStringExtra(DebugWebViewActivity.URL),
                shadowOf((WebView) speedTest.findViewById(R.id.web_view)).getLastLoadedUrl());

        tap(root, "Clear Web Resource Cache");
        assertEquals("Web resource cache cleared", ShadowToast.getTextOfLatestToast());

        // Choosing Web stores the app mode as "web" and restarts the app at the splash.
        tap(root, "Web");
        assertEquals("web", SettingHelper.getAppMode(config));
        follow(SplashActivity.class);
    }

    @Test
    public void backOrIdleLeavesForTheSplash() throws Exception {
        KioskSettingActivity settings = openSettings();
        // A back press leaves the information screen for the splash.
        settings.getOnBackPressedDispatcher().onBackPressed();
        follow(SplashActivity.class);

        // Letting 61 seconds of main-looper time pass also starts the splash, so the idle limit is
        // reached within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        follow(SplashActivity.class);
    }
}
