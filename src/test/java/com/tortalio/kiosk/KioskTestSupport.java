package com.tortalio.kiosk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.tortalio.kiosk.storage.setting.SettingHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kioskserver.KioskServer;

/**
 * What the tests share: the stand-in server on a free port, the kiosk's udid and consent, waiting
 * on the app's worker threads, and clearing the app's singletons between tests.
 */
public final class KioskTestSupport {

    public static final String ASSIGNED_UDID = "kiosk-assigned-0001";
    public static final String CONSENT = "com.tortalio.kiosk.INSTALLED_APP_DATA";

    private KioskTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the server and points the app's domain setting at it; the kiosk's udid is set too.
     */
    public static KioskServer startServer(String udid) throws Exception {
        resetSingletons();
        KioskServer server = KioskServer.start(0);
        SettingHelper.setCurrentDomain(context(), "localhost:" + server.port());
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        return server;
    }

    public static void giveConsent() {
        SettingHelper.spHelper.putBoolean(context(), CONSENT, true);
    }

    /**
     * Runs the main looper, moving the clock on, until the condition holds; fails after 20 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The app's singletons outlive a Robolectric test; each test starts with none.
     */
    public static void resetSingletons() throws Exception {
        clear("com.tortalio.kiosk.storage.sqlite.DatabaseHelper", "instance");
        clear("com.tortalio.kiosk.model.ui.AccountConfigModel", "model");
        clear("com.tortalio.kiosk.print.PrintController", "printController");
        clear("com.tortalio.kiosk.print.IMinPrinter", "instance");
        clear("com.tortalio.kiosk.print.CSNPrinter", "instance");
        clear("com.imin.printerlib.IminPrintUtils", "instance");
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
