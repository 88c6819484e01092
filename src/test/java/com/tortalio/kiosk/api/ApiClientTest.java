/*
 * Robolectric tests of the app's API client against the local HTTPS test server, which is started
 * for an assigned udid before each test and stopped after it. The first test walks the calls in
 * the order the app needs them, checking the stored settings and database after each one. The
 * second checks that a bad certificate fails a request and how a multipart body ends.
 */
package com.tortalio.kiosk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortalio.kiosk.KioskTestSupport;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.api.restclient.MultipartRequest;
import com.tortalio.kiosk.api.restclient.RestClient;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import kioskserver.KioskServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private KioskServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        context = KioskTestSupport.context();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns a callback call into a blocking one: the callback stores its text (the tag is
     * ignored), and the helper polls until that text is set and returns it.
     */
    private String call(java.util.function.Consumer<com.tortalio.kiosk.api.client.APIClientCallBack> call) {
        AtomicReference<String> result = new AtomicReference<>();
        call.accept((text, tag) -> result.set(text));
        KioskTestSupport.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void assignedKioskLoadsEnvironmentTokenAccountAndMenu() {
        // Environment must come first: it stores the API base URL, which the server gives as its
        // own host with "api." in front.
        assertEquals("api_client_success", call(cb -> APIClient.getEnvironment(context, cb)));
        assertEquals("https://api.localhost:" + server.port(), SettingHelper.getApiBaseUrl(context));
        assertEquals("api_client_success", call(cb -> APIClient.echo(context, cb)));
        // Register gives an API token only because the server counts this udid as assigned; the
        // account and menu calls after it need that token.
        assertEquals("api_client_success", call(cb -> APIClient.registerKiosk(context, cb)));
        assertFalse(SettingHelper.getApiToken(context).isEmpty());
        assertEquals("api_client_success", call(cb -> APIClient.getAccount(context, cb, APIThread.THREAD_TYPE.FOREGROUND_THREAD)));
        assertEquals(7, SettingHelper.getAccountId(context));
        assertNotNull(DatabaseClient.getAccount(context, 7));
        assertEquals("api_client_success", call(cb -> APIClient.getMenu(context, cb, APIThread.THREAD_TYPE.FOREGROUND_THREAD)));
        assertEquals(4, DatabaseClient.getMapProducts(context).size());
        assertEquals(2, DatabaseClient.getMapProducts(context).get(71).unit_id);
    }

    @Test
    public void anUnusableCertificateFailsTheRequestAndAMultipartBodyEndsOnce() throws Exception {
        String page = "https://localhost:" + server.port() + "/web/index.html";
        // A string that is not a certificate, passed as the certificate argument, must make the
        // request throw IOException.
        assertThrows(IOException.class, () -> RestClient.getInstance().readRequest(RestClient.RequestMethod.GET,
                new String[0], new String[0], page, "not a certificate", ""));

        MultipartRequest request = new MultipartRequest();
        request.addText("note", "two words");
        String body = new String(request.finish(), StandardCharsets.UTF_8);
        // The body must end with the field's value and then the closing boundary "--<boundary>--"
        // exactly once.
        assertTrue(body, body.endsWith("\r\n\r\ntwo words\r\n--" + request.boundary + "--\r\n"));
    }
}
