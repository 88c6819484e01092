/*
 * Sets up and drives a WebView for a kiosk screen: its settings, navigation rules, an in-layout
 * error panel, permission answers, printing of the current page, and serving some requests from
 * local files. findView must run first because configView and initWebView use the bound views.
 * configView then stores the start address and callbacks, installs the clients through
 * initWebView, and loads the address, possibly through the Google Drive document viewer. Resource
 * requests are answered first from a caller-supplied file path, then from a per-account database
 * cache whose misses are queued for background download. After onDestroy the webView field is
 * null, and most public methods check for that.
 */
package com.tortalio.kiosk.ui.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.db.DBWebCacheModel;
import com.tortalio.kiosk.print.IDownloadAndPrintCallback;
import com.tortalio.kiosk.print.IPrinterCallback;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.listener.FilePathCallback;
import com.tortalio.kiosk.ui.listener.JSIAndroid;
import com.tortalio.kiosk.ui.utils.ColorToastUtils;
import com.tortalio.kiosk.utils.FileAlgorithmUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.LogUtils;
import com.tortalio.kiosk.utils.ToastUtils;
import com.tortalio.kiosk.utils.ViewUtils;
import com.tortalio.kiosk.utils.WebCacheUtils;
import com.tortalio.kiosk.utils.WifiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The view fields are public and start null, so findView must run before configView or
 * initWebView, which dereference them without checks.
 */
public class WebViewHelper {
    private static final String TAG = "WebViewHelper";
    protected static final boolean DEBUG = false;

    /**
     * Documents are shown by appending their raw URL to this prefix, so stripping the prefix's
     * length from a wrapped address gives back the document URL, as print does.
     */
    protected static final String GOOGLE_DRIVE_FILE_BASE_URL = "https://drive.google.com/viewerng/viewer?embedded=true&url=";
    /**
     * Matched against the end of the trimmed, lowercased URL, so a URL with a query string after
     * the extension does not match.
     */
    protected static final String[] SUPPORTED_FILES = {
            ".pdf",
            ".ppt", ".pptx",
            ".doc", ".docx",
            ".xls", ".xlsx",
            ".txt"
    };


    /**
     * The address given to configView, not the current page: later navigation leaves it unchanged,
     * so error matching and permission grants stay tied to the first page.
     */
    protected String url;
    protected Callback callback;
    protected JSIAndroid.HandleCallback jsiHandleCallback;

    public WebView webView;
    public ProgressBar progressBar;
    public FrameLayout flError;
    public TextView tvError;
    /**
     * Consulted on every intercepted request; while it is null only the database cache can answer
     * requests.
     */
    private FilePathCallback filePathCallback;

    /**
     * Uses a throwaway WebView because clearCache(true) also removes the on-disk cache, which is
     * shared by every WebView in the app, so no live view is needed.
     */
    public static void clearWebCache(Context context) {
        WebView view = new WebView(context);
        view.clearCache(true);
        view.destroy();
    }

    public void findView(View rootView) {
        webView = rootView.findViewById(R.id.web_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        flError = rootView.findViewById(R.id.layout_error);
        tvError = rootView.findViewById(R.id.error_msg);
    }

    /**
     * Delegates with overview mode off, so the start URL loads as given instead of through the
     * document viewer.
     */
    public void configView(Context mContext, int color, String inputUrl, Callback callback) {
        configView(mContext, color, inputUrl, false, callback);
    }

    public void configView(Context mContext, int color, String inputUrl, boolean loadOverview, final Callback callback) {
        configView(mContext, color, inputUrl, loadOverview, callback, new JSIAndroid.WebHandleCallback());
    }

    public void configView(Context mContext, int color, String inputUrl, boolean loadOverview, final Callback callback, final JSIAndroid.HandleCallback jsiHandleCallback) {
        configView(mContext, color, inputUrl, WebSettings.LOAD_NO_CACHE, loadOverview, callback, jsiHandleCallback);
    }

    /**
     * The loadOverview flag here only decides whether loadUrlWithFileSupport wraps the start URL;
     * initWebView always gets true for the overview setting. The fields are set before initWebView
     * so the clients it installs can read url and callback.
     */
    public void configView(Context mContext, int color, String inputUrl, int webSettingLoadCache, boolean webSettingLoadOverview, final Callback callback, JSIAndroid.HandleCallback jsiHandleCallback) {
        this.url = inputUrl;
        this.callback = callback;
        this.jsiHandleCallback = jsiHandleCallback;

        initWebView(mContext, color, webSettingLoadCache, true, callback);
        loadUrlWithFileSupport(webView, inputUrl, webSettingLoadOverview);
    }

    /**
     * Wires settings, a WebViewClient and a WebChromeClient to the already bound views, then shows
     * the WebView and hides any error panel left from an earlier load.
     */
    public void initWebView(final Context mContext, int color, int webSettingLoadCache, boolean webSettingLoadOverview, Callback callback) {
        ViewUtils.setColorFilterOnDrawable(progressBar.getIndeterminateDrawable(), color);
        progressBar.setVisibility(View.VISIBLE);

        // Remote debugging of page contents is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(webSettingLoadOverview);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setCacheMode(webSettingLoadCache);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setGeolocationEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // A plain Callback gets title changes only; a SimpleWebViewClientCallback also receives
        // page starts and a first say on each navigation.
        final SimpleWebViewClientCallback simpleWebViewClientCallback    = (callback instanceof SimpleWebViewClientCallback ? (SimpleWebViewClientCallback) callback : null);
        final WebViewClient               webViewClient                  = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                if (simpleWebViewClientCallback != null)
                    simpleWebViewClientCallback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            // HTTP and network errors go to the two-argument loadErrorPage, which ignores them
            // unless the failing URL is exactly the configured start URL, so a broken image or
            // script does not replace the page.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                loadErrorPage(mContext, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                loadErrorPage(mContext, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            // Checks run in order: the callback may claim the URL; a document link not yet wrapped
            // is reloaded through the viewer; http and https load normally; any other scheme shows
            // the error panel. For example, a link to a .docx file returns true and loads the
            // viewer address instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ((simpleWebViewClientCallback != null) && (simpleWebViewClientCallback.shouldOverrideUrlLoading(view, url)))
                    return true;

                if ((!TextUtils.isEmpty(url)) && (!url.trim().startsWith(GOOGLE_DRIVE_FILE_BASE_URL)) && (isSupportedFiles(url))) {
                    loadUrlWithFileSupport(view, url, true);
                    return true;
                }
                if (URLUtil.isNetworkUrl(url))
                    return false;

                loadErrorPage(mContext);
                return true;
            }

            // The base implementation cancels the load, so the page never proceeds past a
            // certificate error; the panel then shows the error name, the certificate text and the
            // host.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                String message = "SSL Error: " + getSSLErrorName(error.getPrimaryError()) + "\n\n" + error.getCertificate().toString()
                        + "\n" +
                        "Host: " + Uri.parse(error.getUrl()).getHost();
                loadErrorPage("SSL Error", message);
            }

            // Local file paths take priority over the database cache; when both return null the
            // base class result lets the WebView fetch from the network.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response = shouldInterceptRequestWithFiles(mContext, view, request, filePathCallback);
                if (response == null)
                    response = WebViewHelper.shouldInterceptRequest(mContext, view, request);
                if (response == null)
                    return super.shouldInterceptRequest(view, request);

                return response;
            }
        };

        JSIAndroid jsiAndroid = new JSIAndroid(mContext, webView, jsiHandleCallback);

        webView.addJavascriptInterface(jsiAndroid, AppConstants.JSI_NAME);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            // Pages that open a new window have the link's address taken from the hit test and
            // loaded into this same WebView, with documents wrapped; with no address, returning
            // false creates no window.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.HitTestResult result = view.getHitTestResult();
                String targetUrl = result.getExtra();
                if (!TextUtils.isEmpty(targetUrl)) {
                    loadUrlWithFileSupport(webView, targetUrl, isSupportedFiles(targetUrl));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null)
                    callback.onTitleChange(title);
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Only the origin of the page this helper loaded gets what it asks for.
                if (url != null && request.getOrigin() != null && TextUtils.equals(request.getOrigin().getHost(), Uri.parse(url).getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });

        // Resets the view state so a helper reused after an error panel shows the WebView again.
        flError.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the primary error constant to a display label; any code not listed, for example a
     * future constant, yields SSL ERROR UNKNOWN.
     */
    public String getSSLErrorName(int errorId) {
        switch (errorId) {
            case SslError.SSL_DATE_INVALID:
                return "SSL DATE INVALID";
            case SslError.SSL_EXPIRED:
                return "SSL EXPIRED";
            case SslError.SSL_IDMISMATCH:
                return "SSL ID MISMATCH";
            case SslError.SSL_INVALID:
                return "SSL INVALID";
            case SslError.SSL_NOTYETVALID:
                return "SSL NOT YET VALID";
            case SslError.SSL_UNTRUSTED:
                return "SSL UNTRUSTED";
        }

        return "SSL ERROR UNKNOWN";
    }

    /**
     * True only when the MIME type reported for the URL is non-empty and starts with "image",
     * ignoring case and surrounding spaces.
     */
    public boolean isImage(Context mContext, String url) {
        String mimeType = MimeTypeHelper.getInstance(mContext).getMimeType(url);
        return ((!TextUtils.isEmpty(mimeType)) && (mimeType.toLowerCase().trim().startsWith("image")));
    }

    public boolean isSupportedFiles() {
        return ((webView != null) && (isSupportedFiles(webView.getUrl())));
    }

    /**
     * For example, " Report.PDF " is trimmed and lowercased to "report.pdf", which ends with
     * ".pdf" and returns true; an empty or null URL returns false.
     */
    public boolean isSupportedFiles(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        String trimmedLowercaseUrl = url.trim().toLowerCase();
        for (String supportedFile : SUPPORTED_FILES) {
            if (trimmedLowercaseUrl.endsWith(supportedFile))
                return true;
        }

        return false;
    }

    /**
     * Wraps the URL in the viewer prefix only when loadOverview is true and the URL is not already
     * wrapped, so calling it twice on the same address never wraps it twice.
     */
    public void loadUrlWithFileSupport(WebView webView, String url, boolean loadOverview) {
        if ((!loadOverview) || (url.trim().startsWith(GOOGLE_DRIVE_FILE_BASE_URL)))
            webView.loadUrl(Uri.parse(url).toString());
        else
            webView.loadUrl(Uri.parse(GOOGLE_DRIVE_FILE_BASE_URL + url).toString());
    }

    /**
     * Shows the panel only for a non-empty failing URL equal, character for character, to the
     * configured start URL.
     */
    private void loadErrorPage(Context context, String failingUrl) {
        if ((!TextUtils.isEmpty(failingUrl)) && (!TextUtils.isEmpty(url)) && (url.equals(failingUrl)))
            loadErrorPage(context);
    }

    /**
     * Picks the offline message when there is no internet access and the generic not-available
     * message otherwise.
     */
    private void loadErrorPage(Context context) {
        String errTitle = LocalizeStringUtils.getString(context, R.string.txt_error);
        String errMessage = LocalizeStringUtils.getString(context, R.string.msg_content_feature_not_available);

        if (!WifiUtils.isInternetAccess(context))
            errMessage = LocalizeStringUtils.getString(context, R.string.err_offline);

        loadErrorPage(errTitle, errMessage);
    }

    /**
     * Swaps the WebView for the error panel and reports the error title through the callback, as
     * onReceivedTitle reports page titles.
     */
    private void loadErrorPage(String errTitle, String errMessage) {
        webView.setVisibility(View.GONE);
        flError.setVisibility(View.VISIBLE);
        tvError.setText(errMessage);

        if (callback != null)
            callback.onTitleChange(errTitle);
    }

    /**
     * Loading about:blank stops the current page and its scripts while keeping the WebView usable.
     */
    public void clearWebView() {
        if (webView == null)
            return;

        webView.loadUrl("about:blank");
    }

    public boolean canGoBack() {
        return ((webView != null) && (webView.canGoBack()));
    }

    public void goBack() {
        if (webView != null)
            webView.goBack();
    }

    /**
     * Shows a toast and returns without printing when the callback, the WebView or the current URL
     * is missing, or when the printer is not ready.
     */
    public void print(final Context context, IPrinterCallback callback) {
        if (callback == null) {
            ToastUtils.toast(context, "Empty Callback");
            return;
        }

        if (webView == null) {
            ToastUtils.toast(context, "webView = " + webView);
            return;
        }

        final String currentUrl = webView.getUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            ToastUtils.toast(context, "Empty Url");
            return;
        }

        IDownloadAndPrintCallback downloadAndPrintCallback = new IDownloadAndPrintCallback() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadComplete() {

            }

            @Override
            public void onDownloadError(String message) {
                ToastUtils.toast(context, "Download Error: [" + message + "]");
            }

            @Override
            public void onPrintComplete() {
                LogUtils.sysLog(false, TAG, "onPrintComplete");
            }

            @Override
            public void onPrintError(String message) {
                ToastUtils.toast(context, "Print Error: [" + message + "]");
            }
        };

        if (!callback.isPrinterReadyToPrint(AppConstants.PRINTER_MODE, downloadAndPrintCallback))
            return;

        String lastStackTitle = webView.getTitle();
        // A wrapped document has the prefix stripped and the raw file is downloaded and printed;
        // an image URL is downloaded as is; any other page is rendered to PDF from the WebView
        // itself.
        if ((isSupportedFiles(currentUrl)) && (currentUrl.startsWith(WebViewHelper.GOOGLE_DRIVE_FILE_BASE_URL)))
            callback.downloadUrlAndPrint(lastStackTitle, currentUrl.substring(GOOGLE_DRIVE_FILE_BASE_URL.length()), false, AppConstants.PRINTER_MODE, downloadAndPrintCallback);
        else if (isImage(context, currentUrl))
            callback.downloadUrlAndPrint(lastStackTitle, currentUrl, false, AppConstants.PRINTER_MODE, downloadAndPrintCallback);
        else
            callback.convertWebViewToPDFAndPrint(null, webView, lastStackTitle, AppConstants.PRINTER_MODE, downloadAndPrintCallback);
    }

    public String getCurrentPageUrl() {
        return (webView == null ? null : webView.getUrl());
    }

    public void setFilePathCallback(FilePathCallback callback) {
        this.filePathCallback = callback;
    }

    /**
     * Timers are resumed together with the view; pauseTimers affects every WebView in the process,
     * so the pause and resume calls must stay paired.
     */
    public void onResume() {
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
    }

    /**
     * Order matters: the JavaScript bridge callback is released first, then the clients and
     * interface are detached so no callback reaches this helper, the page is blanked, and the view
     * is removed from its parent before the field is nulled.
     */
    public void onDestroy(Context mContext) {
        if (jsiHandleCallback != null)
            jsiHandleCallback.onDestroy(mContext);
        jsiHandleCallback = null;

        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.removeJavascriptInterface(AppConstants.JSI_NAME);
            clearWebView();
            ViewParent viewParent = webView.getParent();
            if (viewParent instanceof ViewGroup)
                ((ViewGroup) viewParent).removeView(webView);
        }

        webView = null;
    }

    /**
     * Runs on the WebView's background thread for every request; any exception is logged and null
     * is returned, so a cache fault falls back to a network load.
     */
    public static WebResourceResponse shouldInterceptRequest(final Context mContext, WebView view, final WebResourceRequest request) {
        try {
            final int accountId = SettingHelper.getAccountId(mContext);
            final String requestUrl = request.getUrl().toString();
            LogUtils.sysLog(DEBUG, TAG, ".shouldInterceptRequest url = " + requestUrl);

            String fileExtension    = MimeTypeMap.getFileExtensionFromUrl(requestUrl);
            String lowercaseFileExtension = TextUtils.isEmpty(fileExtension) ? "" : fileExtension.toLowerCase();

            // Only URLs whose lowercased extension appears in the web cache list are looked up;
            // all other requests return null here.
            if (Arrays.asList(AppConstants.WEB_CACHE_SUPPORTED_FILES).contains(lowercaseFileExtension)) {

                DBWebCacheModel cacheModel = DatabaseClient.getWebCache(mContext, accountId, requestUrl);
                LogUtils.sysLog(DEBUG, TAG, "webCache = " + cacheModel);

                // A DOWNLOADED entry is served only when its file is present and reported as
                // offline; otherwise this request goes to the network without scheduling a new
                // download.
                if ((cacheModel != null) && (cacheModel.getState() == DBWebCacheModel.State.DOWNLOADED)) {
                    File imageFile = cacheModel.getFile(mContext);

                    if ((imageFile != null) && (cacheModel.isOffline(imageFile))) {
                        LogUtils.sysLog(DEBUG, TAG, "Custom Resource-START");

                        // The stream is handed to the response for the WebView to read; the
                        // wildcard CORS header lets page scripts read the locally served file.
                        FileInputStream is = new FileInputStream(imageFile);
                        WebResourceResponse webResourceResponse = new WebResourceResponse(MimeTypeHelper.getInstance(mContext).getMimeType(requestUrl, "*/*"), "UTF-8", is);

                        Map<String, String> headers = new HashMap<>();
                        headers.put("Access-Control-Allow-Origin", "*");
                        webResourceResponse.setResponseHeaders(headers);

                        LogUtils.sysLog(DEBUG, TAG, "Custom Resource-END");

                        if (SettingHelper.isEnabledToastOfflineIndicator(mContext))
                            ColorToastUtils.showColorToast(mContext, ContextCompat.getColor(mContext, R.color.vp_blue_with_alpha), Color.WHITE, requestUrl, Toast.LENGTH_SHORT);

                        return webResourceResponse;
                    }
                }

                else {
                    LogUtils.sysLog(DEBUG, TAG, "NOT OFFLINE - webCache = " + cacheModel);
                    // A missing entry is inserted in INIT state under the account id, with the MD5
                    // of the URL as its name; an insert returning less than 1 stops the task.
                    // Downloads start only for INIT or FAILED entries, so an entry already
                    // downloading is not fetched again.
                    APIThread.getInstance().runOnThread(new Runnable() {
                        @Override
                        public void run() {
                            // Look the entry up again so an existing one is reused instead of inserted twice
                            DBWebCacheModel webCache = DatabaseClient.getWebCache(mContext, accountId, requestUrl);
                            if (webCache == null) {
                                webCache = new DBWebCacheModel();
                                webCache.accountId = accountId;
                                webCache.name = FileAlgorithmUtils.getAlgorithmMD5(requestUrl);
                                webCache.url = requestUrl;
                                webCache.content = "";
                                webCache.state = DBWebCacheModel.State.INIT.name;

                                if (DatabaseClient.insertWebCache(mContext, webCache) < 1)
                                    return;
                            }

                            if ((webCache.getState() == DBWebCacheModel.State.INIT) || (webCache.getState() == DBWebCacheModel.State.FAILED))
                                WebCacheUtils.downloadWebCache(mContext, webCache);
                        }
                    }, 3, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD);
                }

                // The current request still returns null and loads from the network; any download
                // only helps later requests for the same URL.
                LogUtils.sysLog(DEBUG, TAG, "Original Resource");

                if ((URLUtil.isNetworkUrl(requestUrl)) && (SettingHelper.isEnabledToastOnlineIndicator(mContext)))
                    ColorToastUtils.showColorToast(mContext, ContextCompat.getColor(mContext, R.color.vp_red_with_alpha), Color.WHITE, requestUrl, Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.sysLog(DEBUG, TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Serves a request from the path the file callback gives for its URL, but only when that file
     * exists and is non-empty; otherwise it returns null and the database cache is tried next.
     */
    public static WebResourceResponse shouldInterceptRequestWithFiles(final Context mContext, WebView view, final WebResourceRequest request, FilePathCallback filePathCallback) {
        try {
            final String requestUrl = request.getUrl().toString();
            LogUtils.sysLog(DEBUG, TAG, ".shouldInterceptRequestWithFiles url = " + requestUrl);

            String filePath = ((filePathCallback == null) ? null : filePathCallback.getFilePath(requestUrl));
            LogUtils.sysLog(DEBUG, TAG, ".shouldInterceptRequestWithFiles filePath = " + filePath);
            if (!TextUtils.isEmpty(filePath)) {
                File sourceFile = new File(filePath);
                if ((sourceFile.exists()) && (sourceFile.length() > 0)) {
                    LogUtils.sysLog(DEBUG, TAG, "Custom Resource-START");

                    FileInputStream is = new FileInputStream(sourceFile);
                    WebResourceResponse webResourceResponse = new WebResourceResponse(MimeTypeHelper.getInstance(mContext).getMimeType(requestUrl, "*/*"), "UTF-8", is);

                    Map<String, String> headers = new HashMap<>();
                    headers.put("Access-Control-Allow-Origin", "*");
                    webResourceResponse.setResponseHeaders(headers);
                    LogUtils.sysLog(DEBUG, TAG, "Custom Resource-END");

                    if (SettingHelper.isEnabledToastOfflineIndicator(mContext))
                        ColorToastUtils.showColorToast(mContext, ContextCompat.getColor(mContext, R.color.vp_blue_with_alpha), Color.WHITE, requestUrl, Toast.LENGTH_SHORT);

                    return webResourceResponse;
                }
            }

            LogUtils.sysLog(DEBUG, TAG, "Original Resource");
            if ((URLUtil.isNetworkUrl(requestUrl)) && (SettingHelper.isEnabledToastOnlineIndicator(mContext)))
                ColorToastUtils.showColorToast(mContext, ContextCompat.getColor(mContext, R.color.vp_red_with_alpha), Color.WHITE, requestUrl, Toast.LENGTH_SHORT);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.sysLog(DEBUG, TAG, e.getMessage());
        }

        return null;
    }

    /**
     * An adapter with no-op defaults; returning false from shouldOverrideUrlLoading hands the
     * decision back to the helper's own navigation rules.
     */
    public static class SimpleWebViewClientCallback implements Callback {
        @Override
        public void onTitleChange(String title) {

        }

        @Override
        public boolean isNoCache() {
            return false;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /**
     * Receives both page titles and error titles through onTitleChange, so a caller shows
     * whichever arrived last.
     */
    public interface Callback {
        void onTitleChange(String title);

        boolean isNoCache();
    }
}
