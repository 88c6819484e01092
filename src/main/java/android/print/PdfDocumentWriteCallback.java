package android.print;

/**
 * The outcome of PdfPrint.print.
 */
public interface PdfDocumentWriteCallback {
    void onWriteComplete();

    void onWriteCancelled();

    void onWriteFailed(CharSequence message);
}
