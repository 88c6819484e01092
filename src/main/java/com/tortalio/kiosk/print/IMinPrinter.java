/*
 * Drives a USB-connected printer through the IminPrintUtils library, printing either structured
 * PrintData (text, images, QR bitmaps) or an image or PDF file from the public download directory.
 * One shared instance is created by get and cleared by onDestroy. Both print paths check printer
 * status before starting and again before each item. They stop at the next page or item once
 * cancelPrint is set, and a failed status check also sets it. Bitmaps are limited to MAX_WIDTH
 * pixels, and addCut feeds paper and cuts only after the last item of a sequence.
 */
package com.tortalio.kiosk.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbDevice;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.imin.printerlib.IminPrintUtils;
import com.tortalio.kiosk.model.config.ConfigAlignment;
import com.tortalio.kiosk.model.config.ConfigStyle;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class IMinPrinter extends BaseThermalPrinter {
    private static final String TAG = "IMinPrinter";

    /**
     * Shared instance returned by get; onDestroy resets it to null so the next get builds a new
     * one.
     */
    private static IMinPrinter instance = null;
    private final IminPrintUtils mIminPrintUtils;
    /**
     * Checked before each page and content item; print and printFile clear it at the start of a
     * job, and a failed status check during printing sets it.
     */
    private boolean cancelPrint;
    /**
     * Used as the error text on cancel when non-empty, otherwise "Print Cancel" is sent; reset to
     * empty at the start of each job.
     */
    private String cancelPrintReason;
    private final Context context;
    private final UsbDevice usbDevice;

    /**
     * Widest bitmap in pixels sent to the printer: wider images are scaled down to it, and PDF
     * pages are rendered at exactly this width.
     */
    private final static int MAX_WIDTH = 576;
    /**
     * Base text size multiplied by each text item's scale, e.g. scale 2 gives 48.
     */
    private static final int DEFAULT_TEXT_SIZE = 24;

    private IMinPrinter(Context context,
                        UsbDevice usbDevice, PrinterServiceType usbPrinterServiceType) {
        super(usbPrinterServiceType);
        this.context = context;
        this.usbDevice = usbDevice;
        LogUtils.sysLog(false, TAG, "IMinPrinter.init");
        // The printer is initialized only when getInstance returns non-null; every method that
        // uses mIminPrintUtils checks for null first, directly or through hasPrinterError.
        mIminPrintUtils = IminPrintUtils.getInstance(context);
        if (mIminPrintUtils != null) {
            mIminPrintUtils.initPrinter(IminPrintUtils.PrintConnectType.USB);
        }
    }

    /**
     * Builds the instance on the first call only; later calls return it unchanged and ignore their
     * arguments until onDestroy clears it.
     */
    public static IMinPrinter get(Context context,
                                  UsbDevice usbDevice, PrinterServiceType usbPrinterServiceType) {
        if (instance == null) {
            instance = new IMinPrinter(context, usbDevice,usbPrinterServiceType);
        }
        return instance;
    }

    @Override
    public void setCancelPrint(boolean cancelPrint) {
        this.cancelPrint = cancelPrint;
    }

    @Override
    public boolean isPrintable() {
        return true;
    }

    /**
     * Prints each page's content items in order, reporting the first failure through the callback
     * and returning. Preconditions are checked in this order: library present, USB status 0,
     * non-null data, at least one page, then general status 0. Pages whose content list is null or
     * empty are skipped. onPrintComplete is called after each page that has content.
     */
    @Override
    public void print(Context context, PrintData printData, IPrinterResultCallback iPrinterResultCallback) {
        if (mIminPrintUtils == null) {
            iPrinterResultCallback.onPrintError("Printer Initialize Error.");
            return;
        }

        int iminPrinterStatus = mIminPrintUtils.getPrinterStatus(IminPrintUtils.PrintConnectType.USB);
        if (iminPrinterStatus != 0) {
            iPrinterResultCallback.onPrintError(printerStatusToString(iminPrinterStatus));
            return;
        }

        if (printData == null) {
            iPrinterResultCallback.onPrintError("Empty print data.");
            return;
        }
        List<PrintData.PrintPageModel> pages = printData.pages;
        if (pages == null || pages.isEmpty()) {
            iPrinterResultCallback.onPrintError("Empty Pages.");
            return;
        }

        if (hasPrinterError(iPrinterResultCallback)) {
            iPrinterResultCallback.onPrintError("Printer Error.");
            return;
        }

        // Clears any cancel left from an earlier job so this one can run.
        setCancelPrint(false);
        cancelPrintReason = "";
        final int PAGES_SIZE = printData.pages.size();
        for (int i = 0; i < PAGES_SIZE; i++) {
            // Cancellation is honoured only between pages and items, never in the middle of one.
            if (cancelPrint) {
                iPrinterResultCallback.onPrintError(TextUtils.isEmpty(cancelPrintReason) ?
                        "Print Cancel" : cancelPrintReason);
                return;
            }

            List<PrintData.BasePrintContent> pageContentList = printData.pages.get(i).listContent;
            if (pageContentList == null || pageContentList.isEmpty()) {
                continue;
            }

            final int PAGE_SIZE = pageContentList.size();
            for (int j = 0; j < PAGE_SIZE; j++) {
                if (cancelPrint) {
                    iPrinterResultCallback.onPrintError(TextUtils.isEmpty(cancelPrintReason) ?
                            "Print Cancel" : cancelPrintReason);
                    return;
                }
                PrintData.BasePrintContent basePrintContent = pageContentList.get(j);

                switch (basePrintContent.type) {
                    case TEXT:
                        // hasPrinterError has already sent the cause to the callback; setting the
                        // flag marks the job cancelled before returning.
                        if (hasPrinterError(iPrinterResultCallback)) {
                            setCancelPrint(true);
                            return;
                        }
                        PrintData.PrintTextContent printTextContent = (PrintData.PrintTextContent) basePrintContent;
                        mIminPrintUtils.setAlignment(getAlign(printTextContent.align));
                        mIminPrintUtils.setTextStyle(getFontStyle(printTextContent.style));
                        // A scale of 0 or less is raised to 1, so text is never smaller than
                        // DEFAULT_TEXT_SIZE.
                        mIminPrintUtils.setTextSize(Math.max(printTextContent.scale, 1) * DEFAULT_TEXT_SIZE);
                        mIminPrintUtils.printText(printTextContent.text);
                        // The last item of a page gets a longer feed (60) than the others (10).
                        mIminPrintUtils.printAndFeedPaper(j == (PAGE_SIZE - 1) ? 60 : 10);
                        // Cuts only when j is the last index of this page's content list.
                        addCut(i, PAGES_SIZE, j, PAGE_SIZE);
                        break;
                    case IMAGE:
                    case TEXT_TO_QR:
                        PrintData.PrintImageContent printImageContent = (PrintData.PrintImageContent) basePrintContent;
                        // Items whose bitmap is not loaded are skipped without printing, feeding
                        // or cutting, so a page ending with such an item gets no cut.
                        if (printImageContent.isLoaded() && printImageContent.bitmap != null) {
                            if (hasPrinterError(iPrinterResultCallback)) {
                                setCancelPrint(true);
                                return;
                            }
                            mIminPrintUtils.printAndFeedPaper(10);
                            mIminPrintUtils.printBMPBitmap(printImageContent.bitmap);
                            mIminPrintUtils.printAndFeedPaper(20);

                            addCut(i, PAGES_SIZE, j, PAGE_SIZE);
                        }
                        break;
                    default:
                }
            }

            iPrinterResultCallback.onPrintComplete();

        }
    }


    /**
     * Returns true when printing cannot go on, after already sending the cause to the callback:
     * either the library is missing or its status is non-zero.
     */
    private boolean hasPrinterError(IPrinterResultCallback iPrinterResultCallback) {
        if (mIminPrintUtils == null) {
            iPrinterResultCallback.onPrintError("Printer Initialize Error.");
            return true;
        }

        int iminPrinterStatus = mIminPrintUtils.getPrinterStatus();
        if (iminPrinterStatus != 0) {
            iPrinterResultCallback.onPrintError(printerStatusToString(iminPrinterStatus));
            return true;
        }

        return false;
    }

    /**
     * Maps BOLD and BOLD_ITALIC to library style 1 and every other style, ITALIC included, to 0.
     */
    private int getFontStyle(ConfigStyle style) {
        if (style == ConfigStyle.BOLD || style == ConfigStyle.BOLD_ITALIC) {
            return 1;
        }
        return 0;
    }

    /**
     * LEFT gives 0, RIGHT 2, and any other value, CENTER included, gives 1; a null alignment
     * throws NullPointerException from the switch.
     */
    private int getAlign(ConfigAlignment alignment) {
        return switch (alignment) {
            case LEFT -> 0;
            case RIGHT -> 2;
            default -> 1;
        };
    }



    /**
     * Prints an image or a PDF found by filename in the public download directory. The caller's
     * callback is wrapped so that a successful print also calls FileUtils.removePublicDirData for
     * the file, while an error leaves the file in place; a null caller callback is tolerated. MIME
     * types starting with "image" are decoded to one bitmap, and "application/pdf" in any case is
     * rendered page by page. Anything else is reported as unsupported.
     */
    @Override
    public void printFile(final Context context, final String filename, final String mimeType,
                          final IPrinterResultCallback resultCallback) {
        LogUtils.sysLog(false, TAG, "printFile");

        final IPrinterResultCallback iPrinterResultCallback = new IPrinterResultCallback() {
            @Override
            public void onPrintComplete() {
                if (resultCallback != null) {
                    resultCallback.onPrintComplete();
                }
                FileUtils.removePublicDirData(context, filename);
            }

            @Override
            public void onPrintError(String cause) {
                if (resultCallback != null) {
                    resultCallback.onPrintError(cause);
                }
            }
        };

        File imageFile = FileUtils.createFileOnPublicDownloadDir(context, filename);
        if (imageFile == null || !imageFile.exists()) {
            iPrinterResultCallback.onPrintError("File not found : " + filename);
            return;
        }

        if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image")) {
            setCancelPrint(false);
            cancelPrintReason = "";

            try {
                InputStream is = new FileInputStream(imageFile);
                // decodeStream yields null for data it cannot decode, which printBitmap then
                // reports as "Bitmap = null".
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();

                // Page 0 of 1 and item 0 of 1, so this single bitmap is cut and completes the job.
                printBitmap(bitmap, iPrinterResultCallback, 0, 1, 0, 1);
            } catch (IOException e) {
                iPrinterResultCallback.onPrintError(e.getMessage());
            }

        } else if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(mimeType) && mimeType.equalsIgnoreCase(
                "application/pdf")) {
            setCancelPrint(false);
            cancelPrintReason = "";

            try {
                ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(imageFile,
                        ParcelFileDescriptor.MODE_READ_ONLY);
                if (fileDescriptor != null) {
                    PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);
                    final int PAGES_SIZE = pdfRenderer.getPageCount();

                    for (int i = 0; i < PAGES_SIZE; i++) {
                        if (cancelPrint) {
                            iPrinterResultCallback.onPrintError(TextUtils.isEmpty(cancelPrintReason) ?
                                    "Print Cancel" : cancelPrintReason);
                            return;
                        }

                        // PdfRenderer allows only one open page at a time, so each page is closed
                        // before the next is opened.
                        PdfRenderer.Page page = pdfRenderer.openPage(i);
                        int pageWidth = page.getWidth();
                        int pageHeight = page.getHeight();
                        LogUtils.sysLog(false, TAG, "pageWidth = " + pageWidth);
                        LogUtils.sysLog(false, TAG, "pageHeight = " + pageHeight);

                        // Scale the page to the printer width, keeping its aspect ratio
                        int width = MAX_WIDTH;
                        float ratio = (pageWidth * 1.0f) / (pageHeight * 1.0f);
                        // Example: a 612 x 792 page gives ratio 0.7727 and height round(576 /
                        // 0.7727) = 745, so the bitmap is 576 x 745.
                        int height = Math.round(((float) width) / ratio);
                        LogUtils.sysLog(false, TAG, "width = " + width);
                        LogUtils.sysLog(false, TAG, "height = " + height);

                        Bitmap bitmap = Bitmap.createBitmap(width, height,
                                Bitmap.Config.ARGB_8888);
                        Rect rect = new Rect(0, 0, width, height);
                        page.render(bitmap, rect, null, PdfRenderer
                                .Page.RENDER_MODE_FOR_DISPLAY);
                        page.close();

                        // Passing i of PAGES_SIZE makes printBitmap cut and call onPrintComplete
                        // only after the last page; a printer error sets cancelPrint, which stops
                        // the loop at the next page.
                        printBitmap(bitmap, iPrinterResultCallback, 0, 1, i, PAGES_SIZE);
                    }
                    pdfRenderer.close();
                }

            } catch (Exception e) {
                iPrinterResultCallback.onPrintError(e.getMessage());
            }

        } else {
            String errorMsg = "IMinPrinter Filename = " + filename + ", MIME = " + mimeType
                    + " - not supported.";
            iPrinterResultCallback.onPrintError(errorMsg);
        }

    }

    /**
     * Prints one bitmap, shrinking it first if it is wider than MAX_WIDTH, then cuts and reports
     * completion only when currentCount is the last of count. Narrower bitmaps are printed at
     * their own size, never enlarged.
     */
    private void printBitmap(Bitmap bitmap, IPrinterResultCallback iPrinterResultCallback,
                             int pageNumber, int pageTotal, int currentCount, int count) {
        if (bitmap == null) {
            iPrinterResultCallback.onPrintError("Bitmap = null");
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (bitmapWidth > MAX_WIDTH) {
            // The new height keeps the aspect ratio: a 1152 x 400 bitmap gives 400 * 576 / 1152 =
            // 200, so it is drawn into a 576 x 200 bitmap.
            float ratio = (1.0f * bitmapHeight * MAX_WIDTH) / (1.0f * bitmapWidth);
            Bitmap newBitmap = Bitmap.createBitmap(MAX_WIDTH, Math.round(ratio),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Rect srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            RectF destRect = new RectF(0, 0, MAX_WIDTH, ratio);
            canvas.drawBitmap(bitmap, srcRect, destRect, null);

            bitmap = newBitmap;
        }

        if (hasPrinterError(iPrinterResultCallback)) {
            setCancelPrint(true);
            return;
        }

        mIminPrintUtils.printAndFeedPaper(10);
        mIminPrintUtils.printBMPBitmap(bitmap);
        mIminPrintUtils.printAndFeedPaper(20);
        // Leaves the alignment centred after the image.
        mIminPrintUtils.setAlignment(getAlign(ConfigAlignment.CENTER));
        addCut(pageNumber, pageTotal, currentCount, count);

        if (currentCount == count - 1 && iPrinterResultCallback != null) {
            iPrinterResultCallback.onPrintComplete();
        }

    }

    /**
     * Connected means the library exists and reports status 0.
     */
    @Override
    public boolean isPrinterConnected() {
        return mIminPrintUtils != null && mIminPrintUtils.getPrinterStatus() == 0;
    }

    @Override
    public void onDestroy() {
        if (mIminPrintUtils != null) {
            mIminPrintUtils.disConnectDevices();
        }
        // Lets the next get create a fresh instance and initialize the library again.
        instance = null;
    }

    @Override
    public void getPrinterStatus(ThermalPrinterStatusCallback callback) {
        // A missing library is mapped to -1, which printerStatusToString reports as an
        // initialization failure.
        int status = mIminPrintUtils == null ? -1 : mIminPrintUtils.getPrinterStatus();
        callback.onPrinterStatus(status == 0 ? PS_READY : printerStatusToString(status));
    }

    /**
     * Acts only when currentCount is the final index (count - 1): it feeds 60 when pageNumber is
     * below pageTotal, then makes a partial cut. With count 0 nothing happens, because
     * currentCount must be non-negative.
     */
    private void addCut(int pageNumber, int pageTotal, int currentCount, int count) {
        if (mIminPrintUtils == null) {
            return;
        }
        if (currentCount >= 0 && currentCount == count - 1) {
            if (pageNumber < pageTotal) {
                mIminPrintUtils.printAndFeedPaper(60);
            }
            mIminPrintUtils.partialCut();
        }
    }

    /**
     * Turns a library status code into text for error callbacks; 0 is the only code this class
     * treats as ready, and unlisted codes give "Unknown status code".
     */
    public static String printerStatusToString(int status) {
        return switch (status) {
            case -1:
                yield "Printer initialization failed";
            case 0:
                yield "Printer is normal";
            case 1:
                yield "Printer is not connected or powered";
            case 2:
                yield "Printer is not compatible with the referenced library";
            case 3:
                yield "Printer door is opened";
            case 4:
                yield "Cutter position is not restored";
            case 5:
                yield "Printer head overheat";
            case 6:
                yield "Black mark error";
            case 7:
                yield "Out of paper";
            default:
                yield "Unknown status code";
        };
    }

}
