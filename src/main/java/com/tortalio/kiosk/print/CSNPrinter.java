/*
 * The constructor finds a bulk OUT endpoint, opens the device and claims that endpoint's
 * interface. print and printFile each build a whole job in memory that starts with ESC @, encode
 * text and images as ESC/POS bytes, end with a feed and cut, and then pass everything to send,
 * which streams it in chunks. cancelPrint is reset when a job starts and checked only between
 * chunks, so a cancel takes effect only while bytes are being sent. onDestroy releases the device
 * and clears the shared instance so that the next get builds a new printer.
 */
package com.tortalio.kiosk.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tortalio.kiosk.model.config.ConfigAlignment;
import com.tortalio.kiosk.model.config.ConfigStyle;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The CSN USB thermal printer, driven with ESC/POS commands written to its bulk OUT endpoint. One
 * shared instance serves all callers, as with IMinPrinter.
 */
public class CSNPrinter extends BaseThermalPrinter {
    private static final String TAG = "CSNPrinter";

    /**
     * Paper width in dots: wider images are scaled down to it and PDF pages are rendered at
     * exactly this width.
     */
    private static final int MAX_WIDTH = 576;
    /**
     * Milliseconds allowed for each bulk transfer chunk.
     */
    private static final int TIMEOUT = 5000;

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    private static CSNPrinter instance = null;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;
    /**
     * Set from outside through setCancelPrint, cleared when each job starts, and read by send
     * before every chunk.
     */
    private boolean cancelPrint;

    private CSNPrinter(Context context, UsbDevice usbDevice, PrinterServiceType usbPrinterServiceType) {
        super(usbPrinterServiceType);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Stops at the first interface that has a bulk OUT endpoint; the inner break leaves the
        // endpoint loop, and the endpointOut check ends the interface loop.
        for (int i = 0; i < usbDevice.getInterfaceCount() && endpointOut == null; i++) {
            UsbInterface candidate = usbDevice.getInterface(i);
            for (int j = 0; j < candidate.getEndpointCount(); j++) {
                UsbEndpoint endpoint = candidate.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbInterface = candidate;
                    endpointOut = endpoint;
                    break;
                }
            }
        }
        // With no such endpoint nothing is opened and the printer stays unconnected; openDevice
        // can also return null, which likewise leaves connection null.
        if (endpointOut != null) {
            connection = usbManager.openDevice(usbDevice);
            if (connection != null) {
                connection.claimInterface(usbInterface, true);
            }
        }
        LogUtils.sysLog(false, TAG, "CSNPrinter.init connected = " + isPrinterConnected());
    }

    /**
     * The arguments are only used when no instance exists. Later calls return the existing one
     * until onDestroy clears it.
     */
    public static CSNPrinter get(Context context, UsbDevice usbDevice, PrinterServiceType usbPrinterServiceType) {
        if (instance == null) {
            instance = new CSNPrinter(context, usbDevice, usbPrinterServiceType);
        }
        return instance;
    }

    @Override
    public void setCancelPrint(boolean cancelPrint) {
        this.cancelPrint = cancelPrint;
    }

    @Override
    public boolean isPrintable() {
        // Always true; connection is checked in print instead.
        return true;
    }

    @Override
    public void print(Context context, PrintData printData, IPrinterResultCallback iPrinterResultCallback) {
        if (!isPrinterConnected()) {
            iPrinterResultCallback.onPrintError(PS_NOT_CONNECTED);
            return;
        }
        // Null data, a null page list or an empty one is rejected before anything is built.
        if (printData == null || printData.pages == null || printData.pages.isEmpty()) {
            iPrinterResultCallback.onPrintError("Empty Pages.");
            return;
        }
        setCancelPrint(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ESC @ resets the printer, so alignment, bold and size settings from an earlier job do
        // not carry over.
        out.write(new byte[]{ESC, '@'}, 0, 2);
        for (PrintData.PrintPageModel page : printData.pages) {
            List<PrintData.BasePrintContent> contents = page.listContent;
            // A page with no content is skipped whole, so it gets no cut either.
            if (contents == null || contents.isEmpty()) {
                continue;
            }
            for (PrintData.BasePrintContent content : contents) {
                // TEXT and the two image types are the only ones printed; any other type adds no
                // bytes.
                switch (content.type) {
                    case TEXT:
                        PrintData.PrintTextContent text = (PrintData.PrintTextContent) content;
                        writeText(out, text.text, text.align, text.style, text.scale);
                        break;
                    case IMAGE:
                    case TEXT_TO_QR:
                        PrintData.PrintImageContent image = (PrintData.PrintImageContent) content;
                        // An image that has not loaded, or that has no bitmap, is dropped without
                        // an error.
                        if (image.isLoaded() && image.bitmap != null) {
                            // Images with no alignment are centred.
                            writeAlign(out, image.align == null ? ConfigAlignment.CENTER : image.align);
                            writeBitmap(out, image.bitmap);
                        }
                        break;
                    default:
                }
            }
            // Every page that has content ends with its own feed and cut.
            writeCut(out);
        }
        // Nothing is sent until every page has been encoded.
        send(out.toByteArray(), iPrinterResultCallback);
    }

    @Override
    public void printFile(Context context, String filename, String mimeType, IPrinterResultCallback resultCallback) {
        // The file is looked up by name in the public download folder; if it is missing, the job
        // fails before any bytes are built.
        File file = FileUtils.createFileOnPublicDownloadDir(context, filename);
        if (file == null || !file.exists()) {
            resultCallback.onPrintError("File not found : " + filename);
            return;
        }
        setCancelPrint(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{ESC, '@'}, 0, 2);
        try {
            // Any MIME type starting with "image" is decoded as one bitmap; a failed decode is
            // reported and nothing is sent.
            if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image")) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) {
                    resultCallback.onPrintError("Bitmap = null");
                    return;
                }
                writeBitmap(out, bitmap);
            } else if ("application/pdf".equalsIgnoreCase(mimeType)) {
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    // Keeps the page's aspect ratio at the fixed width, e.g. a 612×792 page gives
                    // round(576·792/612) = 745 rows.
                    int height = Math.round(MAX_WIDTH * page.getHeight() / (float) page.getWidth());
                    Bitmap bitmap = Bitmap.createBitmap(MAX_WIDTH, height, Bitmap.Config.ARGB_8888);
                    // The bitmap is filled with white before the page is drawn onto it.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, new Rect(0, 0, MAX_WIDTH, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                    page.close();
                    // Pages follow one another with no cut between them; a single cut is added
                    // after the last page.
                    writeBitmap(out, bitmap);
                }
                renderer.close();
            } else {
                resultCallback.onPrintError("CSNPrinter Filename = " + filename + ", MIME = " + mimeType + " - not supported.");
                return;
            }
        } catch (Exception e) {
            resultCallback.onPrintError(e.getMessage());
            return;
        }
        writeCut(out);
        // The file is removed only after a complete send; on error or cancel it stays.
        send(out.toByteArray(), new IPrinterResultCallback() {
            @Override
            public void onPrintComplete() {
                resultCallback.onPrintComplete();
                FileUtils.removePublicDirData(context, filename);
            }

            @Override
            public void onPrintError(String cause) {
                resultCallback.onPrintError(cause);
            }
        });
    }

    /**
     * ESC a (alignment), ESC E (bold), GS ! (width and height scale 1 to 8), the text, then a
     * line feed.
     */
    private void writeText(ByteArrayOutputStream out, String text, ConfigAlignment align, ConfigStyle style, int scale) {
        // scale is clamped to 1..8 and lowered by one; GS ! takes the width factor in the high
        // nibble and the height factor in the low nibble, so scale 2 gives 0x11, double width and
        // height, and 0 or less gives 0x00.
        int size = Math.min(Math.max(scale, 1), 8) - 1;
        boolean bold = style == ConfigStyle.BOLD || style == ConfigStyle.BOLD_ITALIC;
        writeAlign(out, align);
        out.write(new byte[]{ESC, 'E', (byte) (bold ? 1 : 0), GS, '!', (byte) ((size << 4) | size)}, 0, 6);
        // ISO-8859-1 encoding turns characters outside that set into '?'.
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
        out.write('\n');
    }

    private void writeAlign(ByteArrayOutputStream out, ConfigAlignment align) {
        // LEFT maps to 0, RIGHT to 2, and anything else, null included, to centre (1).
        int code = align == ConfigAlignment.LEFT ? 0 : align == ConfigAlignment.RIGHT ? 2 : 1;
        out.write(new byte[]{ESC, 'a', (byte) code}, 0, 3);
    }

    /**
     * GS v 0: the bitmap, scaled down to the paper width, as one bit a dot, dark dots set.
     */
    private void writeBitmap(ByteArrayOutputStream out, Bitmap bitmap) {
        // Only wider bitmaps are scaled, keeping their aspect ratio (e.g. 1152×400 becomes
        // 576×200); narrower ones are not enlarged.
        if (bitmap.getWidth() > MAX_WIDTH) {
            int height = Math.round(MAX_WIDTH * bitmap.getHeight() / (float) bitmap.getWidth());
            Bitmap scaled = Bitmap.createBitmap(MAX_WIDTH, height, Bitmap.Config.ARGB_8888);
            new Canvas(scaled).drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, MAX_WIDTH, height), null);
            bitmap = scaled;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounds up to whole bytes, e.g. width 100 gives 13 bytes, and the four unused low bits of
        // the last byte stay 0.
        int bytesPerRow = (width + 7) / 8;
        // Mode 0, then bytes per row and row count, each as a low byte followed by a high byte;
        // 745 rows are sent as 0xE9, 0x02.
        out.write(new byte[]{GS, 'v', '0', 0, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) height, (byte) (height >> 8)}, 0, 8);
        for (int y = 0; y < height; y++) {
            for (int b = 0; b < bytesPerRow; b++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = b * 8 + bit;
                    if (x < width) {
                        int pixel = bitmap.getPixel(x, y);
                        // Weighted luminance; a dot prints only when the pixel is mostly opaque
                        // (alpha > 127) and dark (luminance < 128), so mid grey (128,128,128)
                        // stays blank and transparent pixels never print. The leftmost pixel goes
                        // in the highest bit.
                        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                        if (Color.alpha(pixel) > 127 && luminance < 128) {
                            value |= 0x80 >> bit;
                        }
                    }
                }
                out.write(value);
            }
        }
        out.write('\n');
    }

    /**
     * ESC d 4 feeds four lines, then GS V 1 makes a partial cut.
     */
    private void writeCut(ByteArrayOutputStream out) {
        out.write(new byte[]{ESC, 'd', 4, GS, 'V', 1}, 0, 6);
    }

    /**
     * Sends the bytes in endpoint-sized chunks; a cancel or a failed transfer stops the job.
     */
    private void send(byte[] data, IPrinterResultCallback callback) {
        // Uses the endpoint's packet size, but never less than 64 bytes per transfer.
        int chunk = Math.max(endpointOut.getMaxPacketSize(), 64);
        for (int offset = 0; offset < data.length; offset += chunk) {
            // Chunks already transferred are not taken back; the callback then gets an error
            // rather than completion.
            if (cancelPrint) {
                callback.onPrintError("Print Cancel");
                return;
            }
            int length = Math.min(chunk, data.length - offset);
            // Only a negative result counts as a failure, and it ends the job.
            if (connection.bulkTransfer(endpointOut, data, offset, length, TIMEOUT) < 0) {
                callback.onPrintError("USB transfer failed.");
                return;
            }
        }
        callback.onPrintComplete();
    }

    @Override
    public boolean isPrinterConnected() {
        // Both are set only when the constructor found an endpoint and opened the device;
        // onDestroy clears connection.
        return connection != null && endpointOut != null;
    }

    @Override
    public void onDestroy() {
        // The interface is released before the connection is closed; clearing instance lets the
        // next get build a new printer from fresh arguments.
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        connection = null;
        instance = null;
    }

    @Override
    public void getPrinterStatus(ThermalPrinterStatusCallback callback) {
        // Reported from the stored connection state alone, without asking the device.
        callback.onPrinterStatus(isPrinterConnected() ? PS_READY : PS_NOT_CONNECTED);
    }
}
