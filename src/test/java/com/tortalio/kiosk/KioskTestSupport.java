package com.tortalio.kiosk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.KeyCharacterMap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.ui.activity.KioskActivity;
import com.tortalio.kiosk.ui.activity.SplashActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;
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
        setUpApp();
        KioskServer server = KioskServer.start(0);
        SettingHelper.setCurrentDomain(context(), "localhost:" + server.port());
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        return server;
    }

    /**
     * Starts the activity that the given one (or the application) started last, as Android would.
     */
    public static <T extends Activity> T follow(Class<T> expected) {
        return followController(expected).get();
    }

    public static <T extends Activity> ActivityController<T> followController(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started; expected " + expected.getSimpleName());
        }
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + "; expected " + expected.getSimpleName());
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * Attaches a USB printer with a printer-class interface and a bulk OUT endpoint, its
     * permission granted, and announces it as Android does.
     */
    public static UsbDevice attachPrinter(int vendorId, int productId) {
        UsbEndpoint endpoint = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{endpoint});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/00" + (vendorId % 10), vendorId, productId, 0, 0, 0,
                "maker", "printer", "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usbManager = (UsbManager) context().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        context().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        return device;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An assigned kiosk with consent, from the splash through the start-up chain to the kiosk
     * screen.
     */
    public static KioskActivity openKiosk(String udid) {
        giveConsent();
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted();
        KioskActivity kiosk = follow(KioskActivity.class);
        idle();
        return kiosk;
    }

    /**
     * Waits until the app has started its next activity.
     */
    public static void awaitStarted() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /**
     * The first shown TextView under root whose text is the given one, or null.
     */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the shown text, or the nearest clickable view holding it, and lets the screen settle.
     */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Clicks the view with the id in the list row (of a RecyclerView or ListView) that shows the
     * text.
     */
    public static void tapInRow(View root, String text, int id) {
        View row = findText(root, text);
        if (row == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        idle();
    }

    /**
     * Five quick taps, as on the hidden settings corners.
     */
    public static void tapFiveTimes(View view) {
        tapFiveTimes(view, 1, 1);
    }

    public static void tapFiveTimes(View view, float x, float y) {
        for (int i = 0; i < 5; i++) {
            touch(view, x, y);
        }
        idle();
    }

    /**
     * A finger down and up at x, y of the view, which hands the touch on as the screen does.
     */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Types the text as a card reader does, key by key, into the activity, then waits out the
     * app's 500 ms pause.
     */
    public static void typeCard(Activity activity, String text) {
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                activity.onKeyDown(event.getKeyCode(), event);
            } else {
                activity.onKeyUp(event.getKeyCode(), event);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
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
     * The app exits its process to relaunch; here the exit is caught instead, on whichever
     * thread the action or the work it starts makes it.
     */
    public static void expectExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        AtomicInteger status = new AtomicInteger(-1);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status.set(code);
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
        } catch (SecurityException exited) {
            // thrown by checkExit on this thread
        }
        try {
            await(() -> status.get() != -1);
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(2, status.get());
    }

    /**
     * Robolectric creates a manifest's providers only when first queried, so Picasso's, which
     * hands Picasso its context, is created here as Android would at start. The app's singletons
     * outlive a Robolectric test; each test starts with none.
     */
    public static void setUpApp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        clear("com.squareup.picasso.Picasso", "singleton");
        clear("com.tortalio.kiosk.storage.sqlite.DatabaseHelper", "instance");
        clear("com.tortalio.kiosk.model.ui.AccountConfigModel", "model");
        clear("com.tortalio.kiosk.print.PrintController", "printController");
        clear("com.tortalio.kiosk.print.IMinPrinter", "instance");
        clear("com.tortalio.kiosk.print.CSNPrinter", "instance");
        clear("com.imin.printerlib.IminPrintUtils", "instance");
        set("com.tortalio.kiosk.ui.activity.KioskActivity", "countShowHomeScreen", 0);
        set("com.tortalio.kiosk.ui.activity.BaseAutoSyncAccountActivity$AutoSyncUtils", "isAlreadyRunning", false);
        clear("com.tortalio.kiosk.ui.activity.BaseAutoSyncAccountActivity$AutoSyncUtils", "autoSyncHandler");
    }

    /**
     * Makes the given Picasso the one the app's Picasso.get() returns.
     */
    public static void usePicasso(Picasso picasso) throws Exception {
        clear("com.squareup.picasso.Picasso", "singleton");
        Picasso.setSingletonInstance(picasso);
    }

    private static void clear(String className, String fieldName) throws Exception {
        set(className, fieldName, null);
    }

    private static void set(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
