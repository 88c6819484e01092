package com.tortalio.kiosk;

import static com.tortalio.kiosk.KioskTestSupport.await;
import static com.tortalio.kiosk.KioskTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.print.PrintAttributes;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imin.printerlib.IminPrintUtils;
import com.tortalio.kiosk.print.CSNPrinter;
import com.tortalio.kiosk.print.IDownloadAndPrintCallback;
import com.tortalio.kiosk.print.IPrinterResultCallback;
import com.tortalio.kiosk.print.OnPrinterReadyCallbackWithAlertDialog;
import com.tortalio.kiosk.print.PrintController;
import com.tortalio.kiosk.print.PrintData;
import com.tortalio.kiosk.print.PrinterServiceType;
import com.tortalio.kiosk.ui.activity.KioskActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kioskserver.KioskServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintingTest {
    private static final String PAGES = "{\"mode\":\"thermal\",\"pages\":[[" +
            "{\"type\":\"text\",\"text\":\"Tortalio\",\"scale\":2,\"align\":\"center\",\"style\":\"bold\"}," +
            "{\"type\":\"text\",\"text\":\"Latte\",\"align\":\"left\"}," +
            "{\"type\":\"text\",\"text\":\"Caf\u00e9 cr\u00e8me\",\"align\":\"left\"}," +
            "{\"type\":\"text\",\"text\":\"Total\",\"align\":\"right\",\"style\":\"bold-italic\"}]]}";

    private KioskServer server;
    private KioskActivity kiosk;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void open() throws Exception {
        server = KioskTestSupport.startServer(KioskTestSupport.ASSIGNED_UDID);
        kiosk = KioskTestSupport.openKiosk(KioskTestSupport.ASSIGNED_UDID);
    }

    private IDownloadAndPrintCallback recorder() {
        return new IDownloadAndPrintCallback() {
            public void onDownloadStart() { events.add("download start"); }
            public void onDownloadComplete() { events.add("download complete"); }
            public void onDownloadError(String error) { events.add("download error " + error); }
            public void onPrintComplete() { events.add("print complete"); }
            public void onPrintError(String cause) { events.add("print error " + cause); }
        };
    }

    private boolean ended() {
        for (String event : events) {
            if (event.startsWith("print") || event.startsWith("download error")) {
                return true;
            }
        }
        return false;
    }

    private void print(PrintData data) {
        IDownloadAndPrintCallback callback = recorder();
        kiosk.printData(data, callback);
        await(this::ended);
    }

    @Test
    public void iMinPrintsTextStylesBitmapsFeedsAndTheCut() throws Exception {
        open();
        KioskTestSupport.attachPrinter(1305, 8211);
        print(PrintData.parse(new JSONObject(PAGES)));
        assertEquals("[print complete]", events.toString());
        List<String> printed = IminPrintUtils.getInstance(kiosk).printed;
        assertEquals("TEXT size=48 align=1 style=1: Tortalio", printed.get(0));
        assertEquals("FEED 10", printed.get(1));
        assertEquals("TEXT size=24 align=0 style=0: Latte", printed.get(2));
        assertTrue(printed.get(5).startsWith("BITMAP 576x"));
        assertEquals("TEXT size=24 align=2 style=1: Total", printed.get(7));
        assertEquals("[FEED 60, FEED 60, CUT]", printed.subList(8, printed.size()).toString());

        // Non-English text taller than the 1080-row canvas prints as its first 1080 rows.
        events.clear();
        printed.clear();
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            lines.append("Caf\u00e9 ").append(i).append("\\n");
        }
        print(PrintData.parse(new JSONObject("{\"mode\":\"thermal\",\"pages\":[[{\"type\":\"text\",\"text\":\"" + lines + "\"}]]}")));
        assertEquals("[print complete]", events.toString());
        assertTrue(printed.toString(), printed.contains("BITMAP 576x1080"));
    }

    @Test
    public void printersAreChosenByTheirUsbIdsAndMode() {
        assertEquals(PrinterServiceType.IMIN_THERMAL_PRINTER, PrinterServiceType.getByVendorIdAndProductId(1305, 8211, PrinterServiceType.NONE));
        assertEquals(PrinterServiceType.CSN_THERMAL_PRINTER, PrinterServiceType.getByVendorIdAndProductId(1, 2, PrinterServiceType.CSN_THERMAL_PRINTER));
        assertEquals(Arrays.asList(PrinterServiceType.CSN_THERMAL_PRINTER, PrinterServiceType.IMIN_THERMAL_PRINTER),
                PrinterServiceType.getByMode(PrintData.PrinterMode.THERMAL));
        assertEquals(null, PrinterServiceType.getByMode(PrintData.PrinterMode.NA));
    }

    @Test
    public void csnPrintsEscPosBytesOverUsb() throws Exception {
        open();
        KioskTestSupport.attachPrinter(4070, 33054);
        Field field = CSNPrinter.class.getDeclaredField("connection");
        field.setAccessible(true);
        UsbDeviceConnection connection = (UsbDeviceConnection) field.get(PrintController.getInstance(kiosk).getPrinter());
        InputStream usb = shadowOf(connection).getOutgoingDataStream();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                while (true) {
                    try {
                        int read = usb.read(buffer);
                        synchronized (received) {
                            received.write(buffer, 0, Math.max(read, 0));
                        }
                    } catch (IOException noJobWriting) {
                        // The pipe fails a read while no job's thread is alive to write; wait for the next.
                        Thread.sleep(10);
                    }
                }
            } catch (InterruptedException testEnded) {
                // the test is over
            }
        });
        reader.start();

        print(PrintData.parse(new JSONObject(PAGES)));
        assertEquals("[print complete]", events.toString());
        String text = new String(awaitJob(received), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("\u001b@\u001ba\u0001\u001bE\u0001\u001d!\u0011Tortalio\n"));
        assertTrue(text.contains("\u001ba\u0000\u001bE\u0000\u001d!\u0000Latte\n"));
        assertTrue(text.contains("\u001dv0\u0000H\u0000"));
        assertTrue(text.contains("\u001ba\u0002\u001bE\u0001\u001d!\u0000Total\n"));

        // An image file: the 48x48 dark-blue banner is 48 rows of 6 bytes with every dot set.
        events.clear();
        Files.write(com.tortalio.kiosk.utils.FileUtils.createFileOnPublicDownloadDir(kiosk, "banner.png").toPath(),
                Files.readAllBytes(Paths.get("stubs/server/web/banner.png")));
        PrintController.getInstance(kiosk).printFile("banner.png", "image/png", PrintData.PrinterMode.THERMAL, recorder());
        await(this::ended);
        assertEquals("[print complete]", events.toString());
        byte[] raster = new byte[288];
        Arrays.fill(raster, (byte) 0xFF);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[]{0x1B, '@', 0x1D, 'v', '0', 0, 6, 0, 48, 0});
        expected.write(raster);
        expected.write(new byte[]{'\n', 0x1B, 'd', 4, 0x1D, 'V', 1});
        assertArrayEquals(expected.toByteArray(), awaitJob(received));
        reader.interrupt();
    }

    /**
     * Waits for the bytes of one job, which end in the cut, and takes them from the stream.
     */
    private static byte[] awaitJob(ByteArrayOutputStream received) {
        byte[] cut = {0x1B, 'd', 4, 0x1D, 'V', 1};
        byte[][] got = new byte[1][];
        await(() -> {
            synchronized (received) {
                got[0] = received.toByteArray();
            }
            return got[0].length > 6 && Arrays.equals(cut, Arrays.copyOfRange(got[0], got[0].length - 6, got[0].length));
        });
        synchronized (received) {
            received.reset();
        }
        return got[0];
    }

    @Test
    public void statusNotReadyShowsTheThemeDialogAndNoPrinterSaysSo() throws Exception {
        open();
        print(PrintData.parse(new JSONObject(PAGES)));
        assertEquals("[print error THERMAL printer not connected.]", events.toString());

        UsbDevice device = KioskTestSupport.attachPrinter(1305, 8211);
        shadowOf((UsbManager) kiosk.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        kiosk.checkPrinterStatusReady(PrintData.PrinterMode.THERMAL, new OnPrinterReadyCallbackWithAlertDialog() {
            public boolean showAlert() { return true; }
            public String getPositiveBtnText() { return "Retry"; }
            public String getNegativeBtnText() { return "Skip"; }
            public void onPositiveBtnClick() { events.add("retry"); }
            public void onNegativeBtnClick() { events.add("skip"); }
            public void onContinue() { events.add("continue"); }
            public void onSkip(String msg) { events.add("skipped " + msg); }
        });
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("Printer is not ready: Printer is not connected or powered", message.getText().toString());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative)).performClick();
        assertTrue(events.contains("skip"));
    }

    @Test
    public void filesFromDiskUrlAndBase64PrintAsBitmaps() throws Exception {
        open();
        KioskTestSupport.attachPrinter(1305, 8211);
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/web/banner.png"));
        PrintController controller = PrintController.getInstance(kiosk);

        Files.write(com.tortalio.kiosk.utils.FileUtils.createFileOnPublicDownloadDir(kiosk, "disk.png").toPath(), png);
        kiosk.printFile("disk.png", "image/png", PrintData.PrinterMode.THERMAL, recorder());
        await(this::ended);
        assertEquals("[print complete]", events.toString());

        events.clear();
        controller.downloadUrlAndPrint("banner.png", "https://localhost:" + server.port() + "/web/banner.png", true, PrintData.PrinterMode.THERMAL, recorder());
        await(this::ended);
        assertEquals("[download start, download complete, print complete]", events.toString());

        events.clear();
        controller.saveBase64AndPrint("sent.png", Base64.encodeToString(png, Base64.DEFAULT), true, PrintData.PrinterMode.THERMAL, recorder());
        await(this::ended);
        assertEquals("[download start, download complete, print complete]", events.toString());
        assertEquals(3, java.util.Collections.frequency(IminPrintUtils.getInstance(kiosk).printed, "BITMAP 48x48"));

        events.clear();
        controller.saveBase64AndPrint("broken.png", "not base64!", true, PrintData.PrinterMode.THERMAL, recorder());
        await(this::ended);
        assertEquals("[download start, download error bad base-64]", events.toString());
    }

    @Test
    public void pdfAndHtmlRunUpToWhatTheHostCanRender() throws Exception {
        open();
        KioskTestSupport.attachPrinter(1305, 8211);
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
        // The file is written and handed to the printer; the host's PdfRenderer fails with an
        // Error, which ends in the app's crash handler: recorded, then the relaunch.
        KioskTestSupport.expectExit(() -> PrintController.getInstance(kiosk).saveBase64AndPrint("doc.pdf",
                Base64.encodeToString(pdf.getBytes(StandardCharsets.US_ASCII), Base64.DEFAULT), true, PrintData.PrinterMode.THERMAL, recorder()));
        assertEquals("[download start, download complete]", events.toString());
        List<Throwable> recorded = FirebaseCrashlytics.getInstance().recorded;
        assertTrue(recorded.get(recorded.size() - 1) instanceof NoSuchMethodError);

        events.clear();
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A7)
                .setResolution(new PrintAttributes.Resolution("id", "print", 203, 203))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        WebView page = new WebView(kiosk);
        page.loadDataWithBaseURL(null, "<p>Receipt</p>", "text/html", "UTF-8", null);
        kiosk.convertWebViewToPDFAndPrint(attributes, page, "page.pdf", PrintData.PrinterMode.THERMAL, recorder());
        await(this::ended);
        // The host's WebView gives no print document, which PdfPrint reports.
        assertEquals("[print error Pdf Write Failed:[No document to print]]", events.toString());
    }
}
