package com.tortalio.kiosk.api.restclient;

import android.os.Build;
import android.text.TextUtils;

import com.tortalio.kiosk.utils.IOUtils;
import com.tortalio.kiosk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * <b>
 * Provides HTTP GET/POST/PUT/PATCH/DELETE/HEAD/OPTIONS requests
 * </b>
 * <p/>
 * This is a generalized REST client utility class with simple methods
 * for using built-in Android components for performing HTTP operations.
 * <p/>
 * PATCH is sent as a POST request carrying the X-HTTP-Method-Override header,
 * as shown in the example below for patching tag(s) on a document.
 *
 * <b>Example - Uploading files in a multipart request:</b>
 *
 * <p><blockquote><pre>
 *
 *  MultipartRequest multipartRequest = new MultipartRequest();
 *  multipartRequest.addText(name, value);
 *  multipartRequest.addFile(name, value);
 *
 *  RestClient rc = RestClient.getInstance();
 *
 *  byte[] postData = multipartRequest.finish();
 *
 *  byte[] responseData = rc.postMultipart(url, postData, multipartRequest.boundary);
 *  Log.d(LOG_CLASS, "multipartRequest = " + new String(responseData));
 *
 *  responseData = null;
 *
 * </pre></blockquote><p>
 *
 * <p/>
 *
 * <b>Example - Posting json data to patch tag(s) on a document:</b>
 *
 * <p><blockquote><pre>
 *
 *  String documentId = "DOC_0001";
 *
 *  String contentId = "content1";
 *  String containerId = "container1";
 *  String tagId = "tx";
 *  String tags = new JSONObject().put(documentId, tagId).toString();
 *
 *  String requestHost = "https://203.0.113.10/";
 *
 *  String url = requestHost + contentId + "/" + containerId;
 *
 *  RestClient rc = RestClient.getInstance();
 *  byte[] responseData = rc.patch(url, tags);
 *  String response = new String(responseData);
 *  responseData = null;
 *
 * </pre></blockquote><p>
 */
public class RestClient {

    private static final String LOG_CLASS = "RestClient";

    /**
     * Request property strings
     */
    public enum RequestProperty {
        CONTENT_TYPE("Content-Type"),
        USER_AGENT("User-Agent"),
        RANGE("Range"),
        ACCEPT("Accept"),
        HTTP_METHOD_OVERRIDE("X-HTTP-Method-Override");

        private final String property;

        RequestProperty(String property) {
            this.property = property;
        }
    }

    /**
     * Request property value strings
     */
    public enum RequestPropertyValue {
        APPLICATION_JSON("application/json"),
        MULTIPART_FORM_DATA("multipart/form-data");

        private final String propertyValue;

        RequestPropertyValue(String propertyValue) {
            this.propertyValue = propertyValue;
        }
    }

    /**
     * Request method strings
     */
    public enum RequestMethod {
        GET("GET"),
        POST("POST"),
        /**
         * Shares "POST" with POST, but getByName stops at the first match, which is POST, so it
         * never returns this constant.
         */
        POST_FORM_DATA("POST"),
        PUT("PUT"),
        PATCH("PATCH"),
        HEAD("HEAD"),
        OPTIONS("OPTIONS"),
        DELETE("DELETE");

        private final String method;

        RequestMethod(String method) {
            this.method = method;
        }

        public static RequestMethod getByName(String name) {
            return getByName(name, POST);
        }

        /**
         * Matching ignores case, so "get" gives GET. An empty or unknown name gives defaultValue,
         * which is POST in the one-argument form.
         */
        public static RequestMethod getByName(String name, RequestMethod defaultValue) {

            RequestMethod requestMethod = defaultValue;

            if (!TextUtils.isEmpty(name)) {
                for (RequestMethod rm : values()) {
                    if (name.equalsIgnoreCase(rm.method)) {
                        requestMethod = rm;
                        break;
                    }
                }
            }

            return requestMethod;
        }
    }

    private static RestClient instance;

    private RestClient() {
        super();
    }

    /**
     * Created lazily on the first call and then reused.
     */
    public static RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    public byte[] get(String url) throws Exception {
        // Range 0-0 counts as no range, so no Range header is sent and the response is not
        // length-checked.
        return get(url, 0, 0);
    }

    public byte[] get(String url, long rangeMin, long rangeMax) throws Exception {
        // The empty user agent is dropped by addRequestProperties, so the connection's default
        // User-Agent is used.
        return get(url, "", rangeMin, rangeMax);
    }

    public byte[] get(String url, String userAgent, long rangeMin, long rangeMax) throws Exception {

        String[] headers = {
                RequestProperty.USER_AGENT.property,
                RequestProperty.CONTENT_TYPE.property,
                RequestProperty.ACCEPT.property,
                RequestProperty.RANGE.property,
        };

        // Values pair with the headers above by index. An empty range value means the Range header
        // is skipped.
        String[] values = {
                userAgent,
                RequestPropertyValue.APPLICATION_JSON.propertyValue,
                RequestPropertyValue.APPLICATION_JSON.propertyValue,
                getRangePropertyValue(rangeMin, rangeMax)
        };

        byte[] responseData = get(url, headers, values);

        // For range 10-19 the header is "bytes=10-19", and the response must hold exactly 10 bytes
        // or null is returned.
        if (!isValidRange(rangeMin, rangeMax)) {
            return responseData;
        }

        // a ranged response must contain exactly the requested number of bytes
        return ((responseData == null || responseData.length < 1 || ((rangeMax - rangeMin) + 1) != responseData.length) ? null : responseData);
    }

    public byte[] get(String url, String[] headers, String[] values) throws Exception {
        // Perform the GET operation using a secure connection.
        return readRequest(RequestMethod.GET, headers, values, url);
    }

    public Map<String, List<String>> head(String url) throws Exception {
        // Null arrays mean no extra request properties are added.
        return head(url, null, null);
    }

    public Map<String, List<String>> head(String url, String[] headers, String[] values) throws Exception {
        // Perform the HEAD operation using a secure connection.
        return readHeaders(RequestMethod.HEAD, headers, values, url);
    }

    public Map<String, List<String>> options(String url) throws Exception {
        return options(url, null, null);
    }

    public Map<String, List<String>> options(String url, String[] headers, String[] values) throws Exception {
        // Perform the OPTIONS operation using a secure connection.
        return readHeaders(RequestMethod.OPTIONS, headers, values, url);
    }

    public byte[] post(String url, String postData) throws Exception {

        String[] headers = {
                RequestProperty.CONTENT_TYPE.property,
                RequestProperty.ACCEPT.property
        };

        String[] values = {
                RequestPropertyValue.APPLICATION_JSON.propertyValue,
                RequestPropertyValue.APPLICATION_JSON.propertyValue
        };

        // Perform the POST operation.
        return writeRequest(RequestMethod.POST, headers, values, url, postData);
    }

    /**
     * boundaryValue must be the boundary that was used to build data. This request is sent with
     * caching off.
     */
    public byte[] postMultipart(String url, byte[] data, String boundaryValue) throws Exception {

        String[] headers = {
                RequestProperty.CONTENT_TYPE.property,
                RequestProperty.ACCEPT.property,
        };

        String[] values = {
                (RequestPropertyValue.MULTIPART_FORM_DATA.propertyValue + "; boundary=" + boundaryValue),
                RequestPropertyValue.APPLICATION_JSON.propertyValue
        };

        // Perform the POST operation without caching.
        return writeRequest(RequestMethod.POST, headers, values, url, data, false);
    }

    public byte[] put(String url, String postData) throws IOException {

        String[] headers = {
                RequestProperty.CONTENT_TYPE.property,
                RequestProperty.ACCEPT.property
        };

        String[] values = {
                RequestPropertyValue.APPLICATION_JSON.propertyValue,
                RequestPropertyValue.APPLICATION_JSON.propertyValue
        };

        // Perform the PUT operation.
        return writeRequest(RequestMethod.PUT, headers, values, url, postData);
    }

    public byte[] patch(String url, String postData) throws IOException {

        String[] headers = {
                RequestProperty.HTTP_METHOD_OVERRIDE.property,
                RequestProperty.CONTENT_TYPE.property,
                RequestProperty.ACCEPT.property
        };

        // The method is sent only as the override header value; the connection itself uses POST.
        String[] values = {
                RequestMethod.PATCH.method,
                RequestPropertyValue.APPLICATION_JSON.propertyValue,
                RequestPropertyValue.APPLICATION_JSON.propertyValue
        };

        // PATCH is sent as a POST with the X-HTTP-Method-Override header.
        return writeRequest(RequestMethod.POST, headers, values, url, postData);
    }

    public byte[] delete(String url, String postData) throws IOException {

        String[] headers = {
                RequestProperty.CONTENT_TYPE.property,
                RequestProperty.ACCEPT.property
        };

        String[] values = {
                RequestPropertyValue.APPLICATION_JSON.propertyValue,
                RequestPropertyValue.APPLICATION_JSON.propertyValue
        };

        // Perform the DELETE operation.
        return writeRequest(RequestMethod.DELETE, headers, values, url, postData);
    }

    /**
     * The cast means only https URLs work here; an http URL fails with ClassCastException. Returns
     * null for any status other than 200, including 204 and 206.
     */
    public Map<String, List<String>> readHeaders(RequestMethod method, String[] headers, String[] values, String src_url) throws IOException {

        LogUtils.sysLog(false, LOG_CLASS, "RestClient.readHeaders url = " + src_url);
        HttpsURLConnection urlConnection =
                (HttpsURLConnection) URI.create(src_url).toURL().openConnection();

        try {
            // sets the type of HTTP request to use in communications session with
            // the server
            urlConnection.setRequestMethod(method.method);

            // add additional request properties
            addRequestProperties(urlConnection, headers, values);

            // return the response headers only for an OK response
            if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                // The header map is taken before the finally block disconnects the connection.
                return urlConnection.getHeaderFields();
            }

        } finally {
            // disconnect the connection
            urlConnection.disconnect();
        }

        return null;
    }

    public byte[] readRequest(RequestMethod method, String[] headers, String[] values, String src_url) throws IOException {
        return readRequest(method, headers, values, src_url, "", "");
    }

    public byte[] readRequest(RequestMethod method, String[] headers, String[] values, String src_url, String tlsCert, String tlsCommonName) throws IOException {

        LogUtils.sysLog(false, LOG_CLASS, "RestClient.readRequest url = " + src_url);

        // SSLContext built from the provided certificate, if any
        SSLContext sslContext = null;

        // When no certificate is given, sslContext stays null and the connection keeps its default
        // socket factory. A certificate that cannot be used fails the request.
        if (!TextUtils.isEmpty(tlsCert)) {
            try {
                String commonName = tlsCommonName;
                if (TextUtils.isEmpty(commonName)) {
                    // The name is only the key store entry alias.
                    commonName = "alias";
                }

                //convert string tlsCert to inputstream
                InputStream caInput = new ByteArrayInputStream(tlsCert.getBytes());

                // Generate the CA Certificate from the certificate string
                CertificateFactory cf;

                // Below API 24 the "BC" provider is requested explicitly. From API 24 the default
                // X.509 provider is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cf = CertificateFactory.getInstance("X.509", "BC");
                } else {
                    cf = CertificateFactory.getInstance("X.509");
                }

                X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);

                // Create a KeyStore containing our trusted CAs
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A KeyStore must be loaded before entries can be set; loading null gives an empty
                // store.
                keyStore.load(null); // creates empty KeyStore
                keyStore.setCertificateEntry(commonName, ca);

                // Create a KeyManager associated with the KeyStore
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
                // The store holds only a certificate entry and no private key, so these key
                // managers have no client key to present.
                kmf.init(keyStore, null);
                KeyManager[] keyManagers = kmf.getKeyManagers();

                // Create a TrustManager associated with the KeyStore
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                // The trust managers take their trust anchors from the single certificate entry in
                // this store.
                tmf.init(keyStore);
                TrustManager[] trustManagers = tmf.getTrustManagers();

                // create secure socket layer with the type instance
                sslContext = SSLContext.getInstance("TLS");

                // init the keymanagers, trustmanagers, and randomizer
                sslContext.init(keyManagers, trustManagers, null);

            } catch (Exception ex) {
                throw new IOException("TLS certificate not usable", ex);
            }
        }

        // Open connection
        HttpsURLConnection urlConnection =
                (HttpsURLConnection) URI.create(src_url).toURL().openConnection();

        try {
            // sets the type of HTTP request to use in communications session with
            // the server
            urlConnection.setRequestMethod(method.method);

            // use the socket factory of our own SSL context rather than the
            // default one
            if (sslContext != null) {
                // Only this connection's socket factory changes. The host name verifier is left as
                // it is.
                urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            }

            // add additional request properties
            addRequestProperties(urlConnection, headers, values);

            // The body is fully read before the finally block disconnects.
            return getResponseData(urlConnection);

        } finally {
            // disconnect the connection
            urlConnection.disconnect();
        }

    }

    public byte[] writeRequest(RequestMethod method, String[] headers, String[] values, String src_url, String postData)
            throws IOException {
        // postData must not be null, because it is encoded as UTF-8 bytes before sending. Caching
        // stays on for these requests.
        return writeRequest(method, headers, values, src_url, postData.getBytes("UTF-8"), true);
    }

    private byte[] writeRequest(RequestMethod method, String[] headers, String[] values, String req_url, byte[] postData, boolean useCache)
            throws IOException {

        LogUtils.sysLog(false, LOG_CLASS, "RestClient.writeRequest url = " + req_url);
        URL url;

        // URI.create rejects characters such as spaces, which new URL accepts. In that case the
        // plain URL constructor is tried.
        try {
            url = URI.create(req_url).toURL();
        } catch (Exception ex) {
            // fall back to plain URL parsing if the URI cannot be created
            url = new URL(req_url);
        }

        // This is cast to the HTTP base class, so both http and https URLs work here.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        try {
            // sets the type of HTTP request to use in communications session with
            // the server
            urlConnection.setRequestMethod(method.method);

            urlConnection.setUseCaches(useCache);
            // setDoOutput must come before getOutputStream. Request properties must also be added
            // before it, because opening the output stream connects, and properties cannot be
            // added after that.
            urlConnection.setDoOutput(true);

            // add additional request properties
            addRequestProperties(urlConnection, headers, values);

            // writes the request data to the connection
            IOUtils.writeStream(urlConnection.getOutputStream(), postData);

            // An error status still returns the error body instead of throwing, when an error
            // stream is present.
            return getResponseData(urlConnection);

        } finally {
            // disconnect the connection
            urlConnection.disconnect();
        }
    }

    /**
     * For statuses 400 to 599, getInputStream throws, so the error stream is tried first. Statuses
     * below 400, including unfollowed 3xx responses, are read as normal bodies.
     */
    private byte[] getResponseData(HttpURLConnection urlConnection) throws IOException {

        // the input stream response from the HTTP connection
        InputStream in;

        // get the response code
        int responseCode = urlConnection.getResponseCode();

        // a response code from 400 up to (but excluding) 600 is an error
        if ((responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) && (responseCode < 600)) {
            // prefer to read from error stream first
            in = urlConnection.getErrorStream();

            // if there is no error stream, fall back to the input stream
            if (in == null) {
                in = urlConnection.getInputStream();
            }
        } else {
            // the request was successful, the input stream is the "response body"
            in = urlConnection.getInputStream();
        }

        return IOUtils.readStream(new BufferedInputStream(in));
    }

    private void addRequestProperties(HttpURLConnection urlConnection, String[] headers, String[] values) {

        // If the arrays are null, empty or of unequal length, no properties are added at all.
        if ((headers == null) || (values == null) || (headers.length < 1) || (headers.length != values.length)) {
            return;
        }

        String header, value;

        for (int hidx = 0, hlen = headers.length; hidx < hlen; ++hidx) {

            header = headers[hidx];
            value = values[hidx];

            // A pair with an empty header name or an empty value is skipped, for example "Range"
            // with no range.
            if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(value)) {
                // addRequestProperty appends to any existing value for the same header instead of
                // replacing it.
                urlConnection.addRequestProperty(headers[hidx], values[hidx]);
            }
        }
    }

    private String getRangePropertyValue(long rangeMin, long rangeMax) {
        // if this is a valid range, generate the range value string
        return (isValidRange(rangeMin, rangeMax) ? ("bytes=" + rangeMin + "-" + rangeMax) : "");
    }

    /**
     * rangeMax must be greater than rangeMin, so a single-byte range such as 5-5 is treated as no
     * range. Negative starts are also rejected.
     */
    private boolean isValidRange(long rangeMin, long rangeMax) {
        // if this is a valid range
        return (rangeMin >= 0) && (rangeMax > rangeMin);
    }

}
