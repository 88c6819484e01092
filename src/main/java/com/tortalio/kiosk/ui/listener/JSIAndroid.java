/*
 * Bridges JavaScript in a WebView to the kiosk: the page calls execute with a command name, a
 * payload and an optional tag, and every command is handled on the UI thread. Toast, reload and
 * print are handled here; any other command, including unknown ones, goes to the injected
 * HandleCallback. Print payloads are parsed into a PrintConfig whose mode selects one of five
 * paths: plain text, a downloaded URL, a base64 file, JSON print pages or HTML converted to PDF.
 * Print outcomes are sent back through sendToServer, which builds a status JSON and calls the
 * page's onKioskResponse function with the command name and the caller's tag so the page can match
 * replies to requests.
 */
package com.tortalio.kiosk.ui.listener;

import android.content.Context;
import android.print.PrintAttributes;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.print.IDownloadAndPrintCallback;
import com.tortalio.kiosk.print.IPrinter;
import com.tortalio.kiosk.print.IPrinterResultCallback;
import com.tortalio.kiosk.print.PrintController;
import com.tortalio.kiosk.print.PrintData;
import com.tortalio.kiosk.ui.helper.MimeTypeHelper;
import com.tortalio.kiosk.utils.LogUtils;
import com.tortalio.kiosk.utils.TimeUtils;
import com.tortalio.kiosk.utils.ToastUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JSIAndroid {

    /**
     * Log tag for the system-log line written by each toast.
     */
    private static final String TAG = "JSIAndroid";

    /**
     * Used for the print controller, MIME lookup and toasts, and passed on to the HandleCallback.
     */
    private final Context context;
    /**
     * May be null; reload and evaluateJavascript are skipped in that case.
     */
    private final WebView webView;
    /**
     * May be null, in which case commands other than toast, reload and print are silently dropped.
     */
    private final HandleCallback handleCallback;

    public JSIAndroid(Context context, WebView webView, HandleCallback handleCallback) {
        this.context = context;
        this.webView = webView;
        this.handleCallback = handleCallback;
    }

    /**
     * Methods marked this way are called by the WebView on a background thread, so all work is
     * posted to the UI thread, where WebView calls such as reload must run.
     */
    @JavascriptInterface
    public void execute(final String command, final String payload, final String executeTag) {
        ViewUtils.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Never null: empty or unmatched command text maps to NA, so the switch
                        // below cannot fail on a null enum.
                        JSICommand jsiCommand = JSICommand.getByCommand(command);

                        switch (jsiCommand) {
                            case TOAST:
                                toast(payload);
                                break;
                            case RELOAD:
                                if (webView != null) {
                                    webView.reload();
                                }
                                break;
                            case PRINT:
                                executeCommandPrint(jsiCommand, payload, executeTag);
                                break;
                            // Covers KIOSK_INFO and NA; the raw command text is passed as well so
                            // the handler can still see what the page sent when it mapped to NA.
                            default:
                                if (handleCallback != null) {
                                    handleCallback.onHandle(
                                            JSIAndroid.this,
                                            context,
                                            jsiCommand,
                                            command,
                                            payload,
                                            executeTag);
                                }
                                break;
                        }
                    }
                });
    }

    private void executeCommandPrint(
            final JSICommand jsiCommand, final String payload, final String executeTag) {
        // The mode falls back to NA when the payload has no recognised "mode", and THERMAL is
        // supplied as the default printer mode.
        final PrintConfig printConfig = PrintConfig.parse(payload);

        switch (printConfig.mode) {
            // Builds a one-page document holding a single text block from the "text" field and
            // always prints it in THERMAL mode, whatever printer_mode the payload gave.
            case TEXT:
                {
                    final PrintData printData = PrintData.parse(null);
                    // The parsed page list is replaced with a fresh list so the page added below
                    // is the only one.
                    printData.pages = new ArrayList<>();

                    final PrintData.PrintPageModel pageModel = PrintData.PrintPageModel.parse(null);
                    pageModel.listContent = new ArrayList<>();

                    final PrintData.PrintTextContent content = new PrintData.PrintTextContent(null);
                    content.text = printConfig.text;

                    pageModel.listContent.add(content);

                    printData.pages.add(pageModel);

                    printPages(PrintData.PrinterMode.THERMAL, printData, jsiCommand, executeTag);
                }
                break;
            // Downloads the file at "url" and prints it with the requested printer mode; the file
            // name is guessed from the URL and its MIME type.
            case URL:
                {
                    final String fileName;
                    {
                        String name =
                                URLUtil.guessFileName(
                                        printConfig.url,
                                        "",
                                        MimeTypeHelper.getInstance(context)
                                                .getMimeType(printConfig.url));

                        // When no name can be guessed the mode string is used, so the file is
                        // named "url".
                        if (TextUtils.isEmpty(name)) {
                            name = printConfig.mode.mode;
                        }

                        fileName = name;
                    }
                    PrintController.getInstance(context)
                            .downloadUrlAndPrint(
                                    fileName,
                                    printConfig.url,
                                    true,
                                    printConfig.printer_mode,
                                    new IDownloadAndPrintCallback() {
                                        // Download start and completion only show toasts; a status
                                        // is sent to the page only on a download error or when
                                        // printing finishes or fails.
                                        @Override
                                        public void onDownloadStart() {
                                            toast(
                                                    "Downloading ... Url = ["
                                                            + printConfig.url
                                                            + "]",
                                                    false);
                                        }

                                        @Override
                                        public void onDownloadComplete() {
                                            toast(
                                                    "Url = ["
                                                            + printConfig.url
                                                            + "] downloaded.",
                                                    false);
                                        }

                                        @Override
                                        public void onDownloadError(String error) {
                                            toast(
                                                    "Url = ["
                                                            + printConfig.url
                                                            + "] download error = ["
                                                            + error
                                                            + "]",
                                                    false);
                                            sendPrintStatus(jsiCommand, executeTag, AppConstants.ERROR, error);
                                        }

                                        @Override
                                        public void onPrintComplete() {
                                            toast("Print completed.", false);
                                            sendPrintStatus(jsiCommand, executeTag, AppConstants.SUCCESS, "");
                                        }

                                        @Override
                                        public void onPrintError(String error) {
                                            sendPrintStatus(jsiCommand, executeTag, AppConstants.ERROR, error);
                                        }
                                    });
                }
                break;
            // Decodes the base64 data, which is read from the "url" field, into a file and prints
            // it; "ext" supplies the file extension.
            case BASE64:
                {
                    if (TextUtils.isEmpty(printConfig.ext)) {
                        // With no extension nothing is printed and only a toast is shown; no
                        // status is sent back to the page.
                        toast("Empty ext.", false);
                    } else {
                        // Names the file after the current time plus the extension, for example a
                        // timestamp followed by ".pdf" when ext is "pdf".
                        final String fileName =
                                TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_8)
                                        + "."
                                        + printConfig.ext;
                        PrintController.getInstance(context)
                                .saveBase64AndPrint(
                                        fileName,
                                        printConfig.url,
                                        true,
                                        printConfig.printer_mode,
                                        new IDownloadAndPrintCallback() {
                                            @Override
                                            public void onDownloadStart() {
                                                toast(
                                                        "Downloading ... File  = ["
                                                                + fileName
                                                                + "]",
                                                        false);
                                            }

                                            @Override
                                            public void onDownloadComplete() {
                                                toast(
                                                        "File = ["
                                                                + fileName
                                                                + "] downloaded.",
                                                        false);
                                            }

                                            @Override
                                            public void onDownloadError(String error) {
                                                toast(
                                                        "File = ["
                                                                + fileName
                                                                + "] download error = ["
                                                                + error
                                                                + "]",
                                                        false);
                                                sendPrintStatus(
                                                        jsiCommand, executeTag, AppConstants.ERROR, error);
                                            }

                                            @Override
                                            public void onPrintComplete() {
                                                toast("Print completed.", false);
                                                sendPrintStatus(
                                                        jsiCommand, executeTag, AppConstants.SUCCESS, "");
                                            }

                                            @Override
                                            public void onPrintError(String error) {
                                                toast("Print Error = [" + error + "].", false);
                                                sendPrintStatus(
                                                        jsiCommand, executeTag, AppConstants.ERROR, error);
                                            }
                                        });
                    }
                }
                break;
            // printData is parsed only when the mode is JSON, so this branch is where it can be
            // set; printPages handles a null or empty value.
            case JSON:
                {
                    printPages(
                            printConfig.printer_mode,
                            printConfig.printData,
                            jsiCommand,
                            executeTag);
                }
                break;
            // Renders the "html" string to a PDF and prints it; the file name and page size come
            // from the payload or fall back to defaults.
            case HTML:
                {
                    final String html = printConfig.html;

                    String fileName = printConfig.html_filename;

                    String pageSize = printConfig.html_page_format;

                    if (TextUtils.isEmpty(fileName)) {
                        // Default name is the current time followed by "-sample.pdf".
                        fileName =
                                TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_8)
                                        + "-sample.pdf";
                    }

                    // With no page format, THERMAL printer mode defaults to A7 and any other mode
                    // to A4.
                    if (TextUtils.isEmpty(pageSize)) {
                        if (printConfig.printer_mode == PrintData.PrinterMode.THERMAL) {
                            pageSize = "a7";
                        } else {
                            pageSize = "a4";
                        }
                    }

                    // Empty HTML is reported to the page as an error and nothing is printed.
                    if (TextUtils.isEmpty(html)) {
                        toast("Print Error = [ Invalid Html ].", false);
                        sendPrintStatus(jsiCommand, executeTag, AppConstants.ERROR, "Invalid Html");
                    } else {
                        final PrintAttributes.MediaSize mediaSize;
                        // Matching is case-sensitive and anything unrecognised prints on A4: "a6"
                        // gives ISO_A6, but "A6" or "letter" gives ISO_A4.
                        switch (pageSize) {
                            case "a5":
                                mediaSize = PrintAttributes.MediaSize.ISO_A5;
                                break;
                            case "a6":
                                mediaSize = PrintAttributes.MediaSize.ISO_A6;
                                break;
                            case "a7":
                                mediaSize = PrintAttributes.MediaSize.ISO_A7;
                                break;
                            case "a8":
                                mediaSize = PrintAttributes.MediaSize.ISO_A8;
                                break;
                            case "a4":
                            default:
                                mediaSize = PrintAttributes.MediaSize.ISO_A4;
                                break;
                        }

                        // Sets a 600 by 600 dpi resolution and no minimum margins for the
                        // generated PDF.
                        final PrintAttributes printAttributes =
                                new PrintAttributes.Builder()
                                        .setMediaSize(mediaSize)
                                        .setResolution(
                                                new PrintAttributes.Resolution("pdf", "pdf", 600,
                                                        600))
                                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                                        .build();

                        // The printer mode passed here is always THERMAL; the payload's
                        // printer_mode only affects the default page size above.
                        PrintController.getInstance(context)
                                .convertHtmlToPDFAndPrint(printAttributes, html, fileName,
                                        PrintData.PrinterMode.THERMAL, new IPrinterResultCallback() {
                                            @Override
                                            public void onPrintComplete() {
                                                toast("Print completed.", false);
                                                sendPrintStatus(
                                                        jsiCommand, executeTag, AppConstants.SUCCESS, "");
                                            }

                                            @Override
                                            public void onPrintError(String error) {
                                                toast("Print Error = [" + error + "].", false);
                                                sendPrintStatus(
                                                        jsiCommand, executeTag, AppConstants.ERROR, error);
                                            }
                                        });
                    }
                }
                break;
            // Unknown modes only toast the raw payload; no status is returned to the page.
            case NA:
            default:
                {
                    toast("Print Error = [" + payload + "].", false);
                }
                break;
        }
    }

    /**
     * Prints a parsed PrintData on the printer registered for the given mode, reporting success or
     * failure to the page.
     */
    private void printPages(
            final PrintData.PrinterMode printerMode,
            final PrintData printData,
            final JSICommand jsiCommand,
            final String executeTag) {
        // Null data or an empty page list is reported to the page as "Empty Print Pages" without
        // contacting a printer.
        if (printData != null && printData.pages != null && !printData.pages.isEmpty()) {

            // Page data is prepared in the background first; the runnable runs once that loading
            // finishes.
            PrintData.loadDataInBackground(
                    context,
                    printData,
                    new Runnable() {
                        @Override
                        public void run() {
                            final PrintController controller = PrintController.getInstance(context);
                            final IPrinter printer = controller.getPrinter(printerMode);
                            // If there is no printer for the mode, or that printer is not thermal,
                            // nothing is printed and the page gets an error status.
                            if (printer != null) {
                                if (printer.getPrinterServiceType().isThermal()) {
                                    controller.printData(
                                            printData,
                                            new IPrinterResultCallback() {
                                                @Override
                                                public void onPrintComplete() {
                                                    toast("Print completed.");

                                                    sendPrintStatus(
                                                            jsiCommand, executeTag, AppConstants.SUCCESS, "");
                                                }

                                                @Override
                                                public void onPrintError(String error) {
                                                    toast("Print Error = [" + error + "].");
                                                    sendPrintStatus(
                                                            jsiCommand, executeTag, AppConstants.ERROR, error);
                                                }
                                            });
                                    return;
                                }
                            }
                            // Reached when the mode has no printer or that printer is not thermal,
                            // since the successful path returns before this line.
                            sendPrintStatus(jsiCommand, executeTag, AppConstants.ERROR, "No Printer Found.");
                        }
                    });
        } else {
            sendPrintStatus(jsiCommand, executeTag, AppConstants.ERROR, "Empty Print Pages");
        }
    }

    /**
     * Sends a print result with an explicit status and no response object; see sendToServer for
     * how the error field is filled.
     */
    private void sendPrintStatus(
            final JSICommand jsiCommand,
            final String executeTag,
            String status,
            String error) {
        sendToServer(
                this, context, jsiCommand, executeTag, status, null, error);
    }

    private String getErrorJson(final int requestId, final String error, final JSONObject data) {
        final JSONObject object = new JSONObject();

        try {
            object.accumulate("status", AppConstants.ERROR);
            object.accumulate("request_id", requestId);
            object.accumulate(
                    "error", TextUtils.isEmpty(error) ? "Unknown" : error);

            object.accumulate(
                    "data", data == null ? new JSONObject() : data);
        } catch (Exception e) {

        }

        return object.toString();
    }

    /**
     * Overload without an explicit status, so the status is derived from whether an error text is
     * present.
     */
    public static void sendToServer(
            JSIAndroid jsiAndroid,
            Context context,
            final JSICommand command,
            final String executeTag,
            final JSONObject responseJson,
            String error) {
        sendToServer(jsiAndroid, context, command, executeTag, null, responseJson, error);
    }

    /**
     * Builds {status, response, error} and passes it to the page through callJSMethod; if the
     * bridge, context or command is null nothing is sent.
     */
    public static void sendToServer(
            JSIAndroid jsiAndroid,
            Context context,
            final JSICommand command,
            final String executeTag,
            final String status,
            final JSONObject responseJson,
            String error) {
        if (jsiAndroid != null && context != null && command != null) {
            final JSONObject object = new JSONObject();

            try {
                // With no explicit status, an empty error means SUCCESS and any other error means
                // ERROR.
                if (TextUtils.isEmpty(status)) {
                    object.accumulate(
                            "status",
                            TextUtils.isEmpty(error) ? AppConstants.SUCCESS : AppConstants.ERROR);
                } else {
                    object.accumulate("status", status);
                }

                object.accumulate(
                        "response",
                        ((responseJson == null) ? new JSONObject() : responseJson));

                // An empty error becomes "Unknown" when there is no response object and ""
                // otherwise, so sendPrintStatus with SUCCESS and "" sends status SUCCESS, response
                // {} and error "Unknown".
                if (TextUtils.isEmpty(error)) {
                    error = (responseJson == null ? "Unknown" : "");
                }
                object.accumulate("error", error);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Uses the enum's own command string, so a request whose text mapped to NA is answered
            // as "na" rather than with its original text.
            jsiAndroid.callJSMethod(command.command, object.toString(), executeTag);
        }
    }

    /**
     * Builds a call to the page's onKioskResponse with each argument escaped into a single-quoted
     * literal, e.g. onKioskResponse('print' , '{...}' , 'tag1'); the third argument is left out
     * when the tag is empty.
     */
    public void callJSMethod(
            final String command, final String responseJson, final String executeTag) {
        final String methodText;

        if (TextUtils.isEmpty(executeTag)) {
            methodText = "onKioskResponse('" + escapeJs(command) + "' , '" + escapeJs(responseJson) + "');";
        } else {
            methodText = "onKioskResponse('" + escapeJs(command) + "' , '" + escapeJs(responseJson)
                    + "' , '" + escapeJs(executeTag) + "');";
        }

        callJSMethod(methodText);
    }

    /**
     * Escapes text for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJs(final String text) {
        // A null argument stays null, which string concatenation then writes as the text null.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; U+2028 and U+2029 are escaped because they act as line terminators inside
        // JavaScript string literals.
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Evaluates a raw JavaScript statement in the WebView on the UI thread and ignores its result.
     */
    public void callJSMethod(final String function) {
        ViewUtils.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) {
                            return;
                        }

                        webView.evaluateJavascript(function, null);
                    }
                });
    }

    /**
     * Shorthand that shows a toast without writing to the system log.
     */
    private void toast(final String message) {
        toast(message, false);
    }

    /**
     * Logs the message, with system logging controlled by the flag, then shows it as a toast.
     */
    private void toast(final String message, final boolean enableSysLog) {
        LogUtils.sysLog(enableSysLog, TAG, "toast = " + message);

        ToastUtils.toast(context, message);
    }

    /**
     * Print content types, matched by name against the payload's "mode" field.
     */
    enum PrintContentMode {
        TEXT("text"),
        HTML("html"),
        JSON("json"),
        URL("url"),
        BASE64("base64"),
        NA("na");

        final private String mode;

        PrintContentMode(final String mode) {
            this.mode = mode;
        }

        /**
         * Matches case-insensitively, so "HTML" and "html" both give HTML; an empty or unmatched
         * type returns def.
         */
        public static PrintContentMode getByMode(
                final String type, final PrintContentMode def) {
            PrintContentMode printContentMode = def;

            if (!TextUtils.isEmpty(type)) {
                for (final PrintContentMode contentMode : PrintContentMode.values()) {
                    if (type.equalsIgnoreCase(contentMode.mode)) {
                        printContentMode = contentMode;
                        break;
                    }
                }
            }

            return printContentMode;
        }
    }

    /**
     * Fields take the names of the JSON keys they are read from in parse.
     */
    private static class PrintConfig {
        public PrintData.PrinterMode printer_mode;
        public PrintContentMode mode;
        public PrintData printData;
        public String url;
        public String text;
        public String html;
        public String html_filename;
        public String html_page_format;
        public String ext;

        /**
         * Reads every field from the payload; modes other than JSON leave printData null.
         */
        public static PrintConfig parse(final String jsonText) {
            final JSONObject object = JSONReader.getJSONObject(jsonText);

            final PrintConfig info = new PrintConfig();

            info.printer_mode =
                    PrintData.PrinterMode.getByMode(
                            JSONReader.getString(object, "printer_mode"), PrintData.PrinterMode.THERMAL);

            info.mode =
                    PrintContentMode.getByMode(
                            JSONReader.getString(object, "mode"), PrintContentMode.NA);

            info.url = JSONReader.getString(object, "url");
            info.text = JSONReader.getString(object, "text");
            info.html = JSONReader.getString(object, "html");
            info.html_filename = JSONReader.getString(object, "html_filename");
            info.html_page_format = JSONReader.getString(object, "html_page_format");
            info.ext = JSONReader.getString(object, "ext");

            // "print_data" is parsed only for JSON mode; other modes never read it.
            if (info.mode == PrintContentMode.JSON) {
                info.printData =
                        PrintData.parse(
                                JSONReader.getJSONObject(object, "print_data"));
            }

            return info;
        }
    }

    /**
     * Fallback handler that supports no extra commands: the switch does nothing, so every command
     * it receives ends with a "not supported" toast.
     */
    public static class WebHandleCallback implements HandleCallback {
        @Override
        public void onDestroy(Context context) {

        }

        @Override
        public void onHandle(
                JSIAndroid jsiAndroid,
                final Context context,
                final JSICommand command,
                final String commandText,
                final String payload,
                final String executeTag) {
            switch (command) {
                case NA:
                default:
                    break;
            }

            ToastUtils.toast(context, "Command : " + commandText + " not supported in resource.");
        }
    }

    /**
     * Receives commands the bridge does not handle itself; the bridge instance is passed so a
     * handler can reply to the page through sendToServer.
     */
    public interface HandleCallback {

        void onDestroy(Context context);

        void onHandle(
                JSIAndroid jsiAndroid,
                final Context context,
                final JSICommand command,
                final String commandText,
                final String payload,
                final String executeTag);
    }
}
