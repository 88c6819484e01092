package com.tortalio.kiosk.api.restclient;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;

/**
 * A utility class to be used with RestClient for uploading
 * multi-part file data.
 *
 * Usage example:
 *
 * MultipartRequest multipartRequest = new MultipartRequest();
 * multipartRequest.addText(name, value);
 * multipartRequest.addFile(name, value);
 *
 * RestClient rc = RestClient.getInstance();
 *
 * byte[] responseData = rc.postMultipart(url, multipartRequest.finish(), multipartRequest.boundary);
 * Log.d(LOG_CLASS, "multipartRequest = " + new String(responseData));
 * multipartRequest = null;
 *
 */
public class MultipartRequest {

  private final static String LINE_END = "\r\n";
  private final static String TWO_HYPHENS = "--";

  private final String charset;
  private final ByteArrayOutputStream outputStream;

  /**
   * Pass this unchanged to RestClient.postMultipart, so that the Content-Type boundary matches the
   * delimiters written into the body.
   */
  public final String boundary;

  /**
   * Constructor using the UTF-8 charset
   */
  public MultipartRequest() {
    this("UTF-8");
  }

  /**
   * Constructor
   * @param charset String
   */
  public MultipartRequest(final String charset) {
    this.charset = charset;
    // Built from the millisecond clock as "apiclient-" followed by that number, and fixed for the
    // life of this request.
    this.boundary = "apiclient-" + System.currentTimeMillis();
    this.outputStream = new ByteArrayOutputStream();
  }

  /**
   * Add a header field to the HTTP body
   *
   * @param name
   * @param value
   */
  public void addHeaderField(final String name, final String value) {
    write(name + ": " + value + LINE_END);
  }

  /**
   * Add a text field to the HTTP body
   * @param name String
   * @param value String
   */
  public void addText(final String name, final String value) throws IOException {

    // A field with an empty name or an empty value is left out entirely, and no part is written
    // for it.
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
      return;
    }

    write(TWO_HYPHENS + boundary + LINE_END);
    write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
    write("Content-Type: text/plain; charset=" + this.charset + LINE_END);
    write(LINE_END);
    write(value + LINE_END);
    this.flush();
  }

  /**
   * Write data to the bytearray
   * @param str String
   */
  private void write(String str) {
    byte[] bytes = str.getBytes(Charset.forName(charset));
    outputStream.write(bytes, 0, bytes.length);
  }

  /**
   * Flush the data stream to the bytearray
   */
  private void flush() throws IOException {
    // ByteArrayOutputStream holds everything in memory, so this flush does not change the
    // collected bytes.
    outputStream.flush();
  }

  /**
   * Add a file to the HTTP body
   * @param name String
   * @param file File
   * @throws IOException
   */
  public void addFile(String name, File file) throws IOException {

    String filename = file.getName();
    int bufferSize = 4096;

    write(TWO_HYPHENS + boundary + LINE_END);
    write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"" + LINE_END);
    write("Content-Type: " + URLConnection.guessContentTypeFromName(filename) + LINE_END);
    write("Content-Transfer-Encoding: binary" + LINE_END);
    write(LINE_END);
    this.flush();

    // The whole file is copied into memory through the 4096-byte buffer, so the body grows by the
    // file's full size.
    FileInputStream inputStream = new FileInputStream(file);
    byte[] buffer = new byte[bufferSize];
    int bytesRead = -1;

    while ((bytesRead = inputStream.read(buffer)) > 0) {
      outputStream.write(buffer, 0, bytesRead);
    }

    this.flush();
    inputStream.close();

    // Line break after the file content, before the next delimiter.
    write(LINE_END);
    this.flush();
  }

  /**
   * Get the finished HTTP body
   * @return byte[]
   */
  public byte[] finish() throws IOException {

    // The last part already ends in a line break, which begins the closing delimiter. The two
    // trailing hyphens mark the closing delimiter; calling finish again appends another one.
    write(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);

    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
    // written.
    outputStream.close();

    return outputStream.toByteArray();
  }
  
}
