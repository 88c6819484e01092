package com.tortalio.kiosk;

import static com.tortalio.kiosk.KioskTestSupport.await;
import static com.tortalio.kiosk.KioskTestSupport.context;
import static com.tortalio.kiosk.KioskTestSupport.follow;
import static com.tortalio.kiosk.KioskTestSupport.idle;
import static com.tortalio.kiosk.KioskTestSupport.tap;
import static com.tortalio.kiosk.KioskTestSupport.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.integration.fcm.MyFirebaseMessagingService;
import com.tortalio.kiosk.misc.cache.KioskCache;
import com.tortalio.kiosk.misc.utils.DownloadFileUtils;
import com.tortalio.kiosk.model.db.DBFileModel;
import com.tortalio.kiosk.performance.PerformanceMonitor;
import com.tortalio.kiosk.receiver.AppLaunchReceiver;
import com.tortalio.kiosk.service.AppAutoLaunchService;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.activity.BaseAutoSyncAccountActivity;
import com.tortalio.kiosk.ui.activity.KioskActivity;
import com.tortalio.kiosk.ui.activity.PermissionActivity;
import com.tortalio.kiosk.ui.activity.SplashActivity;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.ImageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kioskserver.KioskServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private KioskServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private KioskActivity openKiosk() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        return KioskTestSupport.openKiosk(KioskTestSupport.ASSIGNED_UDID);
    }

    /**
     * Starts the app from its splash, as Android does, and hands back the kiosk screen's controller.
     */
    private ActivityController<KioskActivity> openKioskScreen() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        KioskTestSupport.giveConsent();
        Robolectric.buildActivity(SplashActivity.class).setup();
        KioskTestSupport.awaitStarted();
        return KioskTestSupport.followController(KioskActivity.class);
    }

    private static void passTime(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void idleGoesHomeWithTheCartClearedAndEveryFifthIdleRefetches() throws Exception {
        ActivityController<KioskActivity> screen = openKioskScreen();
        KioskActivity kiosk = screen.get();
        tap(kiosk.getWindow().getDecorView(), "Food");
        tapInRow(kiosk.getWindow().getDecorView(), "Garden Salad", R.id.cart_add_edit_layout);
        assertEquals(1, DatabaseClient.getCarts(kiosk).size());

        for (int idle = 1; idle <= 4; idle++) {
            passTime(Duration.ofSeconds(61));
            // The relaunch clears the task, which ends the screen that went idle.
            screen.pause().stop().destroy();
            screen = KioskTestSupport.followController(KioskActivity.class);
        }
        kiosk = screen.get();
        assertTrue(DatabaseClient.getCarts(kiosk).isEmpty());

        SettingHelper.setEnvName(kiosk, "stale");
        passTime(Duration.ofSeconds(61));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        KioskTestSupport.awaitStarted();
        assertEquals("Kiosk stand-in server", SettingHelper.getEnvName(kiosk));
        follow(KioskActivity.class);
    }

    @Test
    public void everyHourTheAccountIsFetchedAgain() throws Exception {
        ActivityController<KioskActivity> screen = openKioskScreen();
        KioskActivity kiosk = screen.get();
        SettingHelper.setEnvName(kiosk, "stale");
        SettingHelper.setAccountId(kiosk, 0);
        passTime(Duration.ofMinutes(60));
        await(() -> SettingHelper.getAccountId(kiosk) == 7);
        assertEquals("Kiosk stand-in server", SettingHelper.getEnvName(kiosk));

        // The timer lets go of a destroyed screen.
        screen.pause().stop().destroy();
        Field callback = Class.forName(BaseAutoSyncAccountActivity.class.getName() + "$AutoSyncUtils").getDeclaredField("runnable");
        callback.setAccessible(true);
        assertNull(callback.get(null));
    }

    @Test
    public void mediaFilesAreDownloadedCheckedKeptAndShownFromDisk() throws Exception {
        KioskActivity kiosk = openKiosk();
        List<DBFileModel> files = DatabaseClient.getFiles(kiosk, 7);
        assertEquals(7, files.size());
        await(() -> {
            for (DBFileModel file : files) {
                if (!file.isOffline(kiosk)) {
                    return false;
                }
            }
            return true;
        });
        File poster = null;
        for (DBFileModel file : files) {
            if ("poster".equals(new File(file.uri).getName())) {
                poster = file.getFile(kiosk);
            }
        }
        assertEquals(Files.size(new File("stubs/server/files/poster.png").toPath()), poster.length());

        File stray = new File(FileUtils.getImageDir(kiosk, 7), "no-longer-listed");
        assertTrue(stray.createNewFile());
        KioskCache.downloadMediaFiles(kiosk);
        await(() -> !stray.exists());
        assertTrue(poster.exists());

        List<String> loaded = Collections.synchronizedList(new ArrayList<>());
        KioskTestSupport.usePicasso(new Picasso.Builder(kiosk).requestTransformer(request -> {
            loaded.add(String.valueOf(request.uri));
            return request;
        }).build());
        ImageView view = new ImageView(kiosk);
        ImageUtils.setImage(kiosk, view, DBFileModel.getImage(files.get(0)));
        assertTrue(loaded.get(0), loaded.get(0).startsWith("file:"));
        DBFileModel changed = files.get(1);
        changed.sha256 = "0000";
        ImageUtils.setImage(kiosk, view, DBFileModel.getImage(changed));
        assertTrue(loaded.get(1), loaded.get(1).startsWith("https://localhost:"));

        // A joined file whose hash is wrong is not kept, so asking again does not take it.
        DBFileModel source = files.get(0);
        DownloadFileUtils.DownloadInfo wrongHash = new DownloadFileUtils.DownloadInfo(7, "check", source.getUrl(kiosk),
                "copy", "copy.bin", "0000", source._byte);
        List<String> ends = Collections.synchronizedList(new ArrayList<>());
        DownloadFileUtils.Callback callback = new DownloadFileUtils.Callback() {
            public void onComplete(File dir, File file) { ends.add("complete"); }
            public void onProgress(int percentage) { }
            public void onError(String reason) { ends.add(reason); }
        };
        DownloadFileUtils.downloadFileInParts(kiosk, wrongHash, callback, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD);
        await(() -> ends.size() == 1);
        DownloadFileUtils.downloadFileInParts(kiosk, wrongHash, callback, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD);
        await(() -> ends.size() == 2);
        assertEquals("[createFile{File sha256 not matched}, createFile{File sha256 not matched}]", ends.toString());
    }

    private static void assertSplashScheduled() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        Intent scheduled = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), scheduled.getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenStartsTheServiceThatBringsTheSplashBack() throws Exception {
        KioskTestSupport.setUpApp();
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class).setup();
        screen.pause().stop();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppAutoLaunchService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AppAutoLaunchService.class, service).create().startCommand(0, 1);
        KioskTestSupport.expectExit(() -> passTime(Duration.ofSeconds(61)));
        assertSplashScheduled();
    }

    @Test
    public void anUncaughtExceptionIsRecordedAndTheSplashScheduled() throws Exception {
        KioskTestSupport.setUpApp();
        VirtuSupplyKiosk app = (VirtuSupplyKiosk) RuntimeEnvironment.getApplication();
        RuntimeException crash = new RuntimeException("boom");
        KioskTestSupport.expectExit(() -> app.uncaughtException(Thread.currentThread(), crash));
        assertTrue(FirebaseCrashlytics.getInstance().recorded.contains(crash));
        assertSplashScheduled();
    }

    @Test
    public void bootSchedulesTheLaunchThatStartsTheApp() throws Exception {
        KioskTestSupport.setUpApp();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        Intent launch = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppLaunchReceiver.class.getName(), launch.getComponent().getClassName());
        new AppLaunchReceiver().onReceive(context(), launch);
        follow(SplashActivity.class);
    }

    @Test
    public void pushTokenIsSavedNewTokensRegisterAndMessagesAreRead() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        KioskTestSupport.giveConsent();
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertFalse(SettingHelper.getFCMToken(context()).isEmpty());

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-2");
        assertEquals("token-2", SettingHelper.getFCMToken(context()));
        await(() -> !SettingHelper.getApiToken(context()).isEmpty());

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            service.onMessageReceived(new RemoteMessage(Collections.singletonMap("custom", "{\"action\":\"sync\"}")));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("customData = {\"action\":\"sync\"}"));
    }

    @Test
    public void networkChangesReachTheReceiverWhichToasts() throws Exception {
        KioskTestSupport.setUpApp();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivity.getActiveNetwork();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        idle();
        assertEquals("Online", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        idle();
        assertEquals("Offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardKeysAreJoinedUntilAHalfSecondPause() throws Exception {
        KioskTestSupport.setUpApp();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        VirtuSupplyKiosk app = (VirtuSupplyKiosk) RuntimeEnvironment.getApplication();
        List<String> read = new ArrayList<>();
        app.textInputCallbacks.register(read::add);

        screen.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        passTime(Duration.ofMillis(400));
        screen.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        passTime(Duration.ofMillis(400));
        screen.onKeyDown(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        passTime(Duration.ofMillis(400));
        assertTrue(read.isEmpty());
        passTime(Duration.ofMillis(200));
        assertEquals("[a7]", read.toString());
    }

    @Test
    @Config(qualifiers = "+de-rDE")
    public void performanceLogWritesRowsAndOldLogsAreCleared() throws Exception {
        KioskTestSupport.setUpApp();
        File logs = new File(FileUtils.getPublicDownloadDir(context()), "logs");
        await(() -> {
            File[] csv = logs.listFiles();
            try {
                return csv != null && csv.length == 1 && Files.readAllLines(csv[0].toPath()).size() >= 2;
            } catch (Exception e) {
                return false;
            }
        });
        File written = logs.listFiles()[0];
        List<String> rows = Files.readAllLines(written.toPath());
        assertTrue(rows.get(0).startsWith("date_time,cpu_app,cpu_system"));
        // Where decimals take a comma, a row still has one column per heading.
        assertEquals(rows.get(0).split(",").length, rows.get(1).split(",").length);

        File old = new File(logs, "20200101_000000.csv");
        assertTrue(old.createNewFile());
        assertTrue(new File(logs, "archive").mkdir());
        PerformanceMonitor.clearLogFiles(context(), 0, 30);
        assertFalse(old.exists());
        assertTrue(written.exists());
    }
}
