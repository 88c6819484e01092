/*
 * Robolectric tests that drive the app's web mode against the local HTTPS test server and inspect
 * the WebView through its Robolectric shadow. Every test first calls openWebMode, which starts the
 * server, gives consent, switches the app to web mode and follows the splash screen to
 * WebViewActivity. The tests then check the loaded page and the settings corner, each command the
 * page's JavaScript bridge answers, the web cache download, camera permission by origin, and an
 * image answered from the cache. tearDown stops the server that openWebMode started.
 */
package com.tortalio.kiosk;

import static com.tortalio.kiosk.KioskTestSupport.await;
import static com.tortalio.kiosk.KioskTestSupport.follow;
import static com.tortalio.kiosk.KioskTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.imin.printerlib.IminPrintUtils;
import com.tortalio.kiosk.model.db.DBWebCacheModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.activity.SplashActivity;
import com.tortalio.kiosk.ui.activity.WebViewActivity;
import com.tortalio.kiosk.ui.activity.debug.KioskSettingActivity;
import com.tortalio.kiosk.ui.listener.JSIAndroid;
import com.tortalio.kiosk.utils.IOUtils;
import com.tortalio.kiosk.utils.WebCacheUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kioskserver.KioskServer;

@RunWith(RobolectricTestRunner.class)
public class WebModeTest {
    private KioskServer server;
    private WebViewActivity web;
    private WebView webView;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The order matters: the server must be up before the splash runs so the app's calls reach it,
     * and consent and the "web" app mode must be stored before the splash starts, because the test
     * then expects it to hand over to WebViewActivity.
     */
    private void openWebMode() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        KioskTestSupport.giveConsent();
        SettingHelper.setAppMode(KioskTestSupport.context(), "web");
        Robolectric.buildActivity(SplashActivity.class).setup();
        KioskTestSupport.awaitStarted();
        web = follow(WebViewActivity.class);
        webView = web.findViewById(R.id.web_view);
    }

    private String pageUrl(String name) {
        return "https://localhost:" + server.port() + "/web/" + name;
    }

    @Test
    public void webModeOpensItsPageAndTheCornerOpensSettings() throws Exception {
        openWebMode();
        assertEquals(pageUrl("index.html"), shadowOf(webView).getLastLoadedUrl());
        ViewGroup main = web.findViewById(R.id.main_layout);
        // The corner target is the last child of main_layout; five taps on it must open
        // KioskSettingActivity.
        KioskTestSupport.tapFiveTimes(main.getChildAt(main.getChildCount() - 1));
        follow(KioskSettingActivity.class);
    }

    @Test
    public void theBridgeAnswersThePageForEachCommand() throws Exception {
        openWebMode();
        // These are the vendor and product ids that the iMin printer stub looks for, so its status
        // can read 0 (connected) once the app initialises the printer.
        KioskTestSupport.attachPrinter(1305, 8211);
        // The page reaches the app through the interface registered as "VirtuBox"; each execute
        // call takes a command, its payload and a tag that comes back in the answer.
        JSIAndroid bridge = (JSIAndroid) shadowOf(webView).getJavascriptInterface("VirtuBox");
        IminPrintUtils printer = IminPrintUtils.getInstance(web);

        bridge.execute("toast", "Hello from the page", "t1");
        idle();
        assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());

        bridge.execute("reload", "", "t2");
        idle();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // The printer stub records each printText as "TEXT size=.. align=.. style=..: text", so
        // this checks the size, alignment and style the app sets for text mode.
        bridge.execute("print", "{\"mode\":\"text\",\"text\":\"Ticket 7\"}", "t3");
        awaitAnswer("t3", "success");
        assertTrue(printer.printed.contains("TEXT size=24 align=1 style=0: Ticket 7"));

        // In JSON mode the receipt's "left" alignment must reach the printer as align=0.
        bridge.execute("print", "{\"mode\":\"json\",\"print_data\":{\"mode\":\"thermal\",\"pages\":[[{\"type\":\"text\",\"text\":\"From JSON\",\"align\":\"left\"}]]}}", "t4");
        awaitAnswer("t4", "success");
        assertTrue(printer.printed.contains("TEXT size=24 align=0 style=0: From JSON"));
        // With printer_mode "na" the request must fail with "No Printer Found." even though a
        // printer is attached.
        bridge.execute("print", "{\"mode\":\"json\",\"printer_mode\":\"na\",\"print_data\":{\"pages\":[[{\"type\":\"text\",\"text\":\"Nowhere\"}]]}}", "t4na");
        awaitAnswer("t4na", "error");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("No Printer Found."));

        bridge.execute("print", "{\"mode\":\"url\",\"url\":\"" + pageUrl("banner.png") + "\"}", "t5");
        awaitAnswer("t5", "success");
        String png = Base64.encodeToString(Files.readAllBytes(Paths.get("stubs/server/web/banner.png")), Base64.NO_WRAP);
        bridge.execute("print", "{\"mode\":\"base64\",\"url\":\"" + png + "\",\"ext\":\"png\"}", "t6");
        awaitAnswer("t6", "success");
        // Both the url and the base64 requests print banner.png, so the stub must hold exactly two
        // 48x48 bitmap lines.
        assertEquals(2, java.util.Collections.frequency(printer.printed, "BITMAP 48x48"));

        bridge.execute("print", "{\"mode\":\"html\",\"html\":\"\"}", "t7");
        awaitAnswer("t7", "error");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("Invalid Html"));

        bridge.execute("kiosk_info", "{}", "t8");
        idle();
        assertEquals("Command : kiosk_info not supported in resource.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the last evaluated script ends with the tag's callback, e.g. "'t3');", and then
     * checks that it starts as a print answer with the given status. Because it reads only the
     * last script, each print must be awaited before the next one is sent.
     */
    private void awaitAnswer(String tag, String status) {
        await(() -> {
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            return script != null && script.endsWith("'" + tag + "');");
        });
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript(), shadowOf(webView).getLastEvaluatedJavascript().startsWith("onKioskResponse('print' , '{\"status\":\"" + status));
    }

    @Test
    public void webCacheDownloadsPendingRows() throws Exception {
        openWebMode();
        int accountId = SettingHelper.getAccountId(web);
        // A pending row: state INIT and empty content, pointing at banner.png on the test server.
        DBWebCacheModel row = new DBWebCacheModel();
        row.accountId = accountId;
        row.name = "banner";
        row.url = pageUrl("banner.png");
        row.content = "";
        row.state = DBWebCacheModel.State.INIT.name;
        DatabaseClient.insertWebCache(web, row);

        WebCacheUtils.downloadAllWebCache(web);
        // The download runs in the background, so the test polls until the row turns DOWNLOADED
        // before it reads the stored file.
        await(() -> DatabaseClient.getWebCache(web, accountId, row.url).getState() == DBWebCacheModel.State.DOWNLOADED);
        DBWebCacheModel stored = DatabaseClient.getWebCache(web, accountId, row.url);
        assertEquals(Files.size(Paths.get("stubs/server/web/banner.png")), stored.getFile(web).length());
        assertTrue(stored.getContent().downloading_time > 0);
    }

    @Test
    public void onlyThePagesOwnOriginIsGrantedWhatItAsks() throws Exception {
        openWebMode();
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        client.onPermissionRequest(permission(pageUrl("scan.html"), answers));
        client.onPermissionRequest(permission("https://elsewhere.example/", answers));
        // The answers come in call order: the page's own origin is granted and the foreign one is
        // denied.
        assertEquals("[grant, deny]", answers.toString());
    }

    /**
     * A fake request that asks only for video capture and writes "grant" or "deny" into answers
     * when the app decides.
     */
    private static PermissionRequest permission(String origin, List<String> answers) {
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("grant"); }
            public void deny() { answers.add("deny"); }
        };
    }

    @Test
    public void thePagesImageIsCachedThenAnsweredFromTheStoredFile() throws Exception {
        openWebMode();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String url = pageUrl("banner.png");
        // The first request is not answered from the cache (null lets the WebView load it from the
        // network), but it must start caching the image in the background.
        assertNull(client.shouldInterceptRequest(webView, request(url)));
        int accountId = SettingHelper.getAccountId(web);
        await(() -> {
            DBWebCacheModel row = DatabaseClient.getWebCache(web, accountId, url);
            return row != null && row.getState() == DBWebCacheModel.State.DOWNLOADED;
        });

        // Once the row is DOWNLOADED, the same request must be answered with the stored bytes and
        // the png mime type.
        WebResourceResponse response = client.shouldInterceptRequest(webView, request(url));
        assertEquals("image/png", response.getMimeType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/web/banner.png")), IOUtils.readStream(response.getData()));
    }

    /**
     * A minimal GET for a sub-resource, with no gesture, no redirect and an empty header map.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }
}
