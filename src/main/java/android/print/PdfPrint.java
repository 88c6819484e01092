/*
 * Lays out the adapter's document with the stored attributes and, once layout finishes, opens the
 * file and has the adapter write every page into it. Results arrive only through the nested layout
 * and write callbacks, and each outcome of either stage is passed on to the
 * PdfDocumentWriteCallback. A failed layout, or a file that cannot be opened, ends the job before
 * any write starts. After a write the descriptor is closed before its outcome is reported.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;

/**
 * Writes a PrintDocumentAdapter's document, laid out with the given attributes, to a PDF file. It
 * sits in android.print to reach the adapter callbacks' package constructors.
 */
public class PdfPrint {

    /**
     * Passed as the new attributes to every layout; the old-attributes argument is always null.
     */
    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    /**
     * A WebView without a document gives no adapter; that is reported as a failed write.
     */
    public void print(final PdfDocumentWriteCallback callback, final PrintDocumentAdapter printAdapter, final File file) {
        if (printAdapter == null) {
            callback.onWriteFailed("No document to print");
            return;
        }
        // No cancellation signal and no extras are given to layout, so layout can only end as the
        // adapter decides.
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor descriptor;
                try {
                    // Create plus truncate makes a missing file and empties an existing one, so a
                    // shorter document leaves no bytes from an earlier write. If opening throws,
                    // its message (which may be null) is reported and onWrite is never called.
                    descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (Exception e) {
                    callback.onWriteFailed(e.getMessage());
                    return;
                }
                // The new CancellationSignal is never cancelled here, so a cancelled write can
                // only come from the adapter itself.
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // The descriptor is closed before the caller hears of the outcome,
                                // so the caller can use the file straight away.
                                close(descriptor);
                                callback.onWriteComplete();
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(descriptor);
                                callback.onWriteFailed(error);
                            }

                            @Override
                            public void onWriteCancelled() {
                                close(descriptor);
                                callback.onWriteCancelled();
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.onWriteFailed(error);
            }

            @Override
            public void onLayoutCancelled() {
                callback.onWriteCancelled();
            }
        }, null);
    }

    /**
     * A failure while closing is swallowed so the write outcome still reaches the callback.
     */
    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (Exception ignored) {
        }
    }
}
