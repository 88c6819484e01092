/*
 * Describes a print job parsed from JSON: a printer mode plus a list of pages, each page an
 * ordered list of text, QR or image contents. Parsing only builds the model; loadData then starts
 * each content's own loading, such as fetching an image through Picasso or generating a QR bitmap,
 * and isAllLoaded reports when every content has finished. loadDataInBackground ties these
 * together by starting the loads on the UI thread, polling from a background thread and then
 * running a callback on the UI thread. Image widths are percentages of a 576-pixel width,
 * converted by getSize.
 */
package com.tortalio.kiosk.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.config.ConfigAlignment;
import com.tortalio.kiosk.model.config.ConfigStyle;
import com.tortalio.kiosk.utils.ImageUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintData {

  /**
   * Pixel width that the width percentages of image and QR contents are measured against in
   * getSize.
   */
  public static final float IMAGE_SIZE = 576f;
  public PrinterMode mode;
  public boolean convertTextToImage;
  public List<PrintPageModel> pages;

  private PrintData() {
  }

  public static PrintData parse(JSONObject data, String key) {
    return parse(JSONReader.getJSONObject(data, key));
  }

  public static PrintData parse(JSONObject data) {
    PrintData model = new PrintData();
    // A missing or unrecognised mode string falls back to THERMAL rather than NA.
    model.mode = PrinterMode.getByMode(JSONReader.getString(data, "mode"), PrinterMode.THERMAL);
    model.pages = PrintPageModel.parses(data, "pages");
    // Always true after parsing; it is not read from the JSON.
    model.convertTextToImage = true;
    return model;
  }

  /**
   * Runs onFinish on the UI thread once every content of printData reports loaded. The loads
   * themselves are posted to the UI thread, while the waiting happens on a background thread so
   * the UI thread stays free to deliver Picasso callbacks.
   */
  public static void loadDataInBackground(
      final Context context, final PrintData printData, final Runnable onFinish) {
    ViewUtils.runOnBgThread(
        new Runnable() {
          @Override
          public void run() {
            // Picasso's into(Target) must be called on the main thread, so the loads are posted
            // there instead of being run on this background thread.
            ViewUtils.runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    printData.loadData(context);
                  }
                });
            // Poll until every content has finished loading
            while (true) {
              // The flag is read before sleeping, so even a job that is already loaded waits at
              // least 10 ms before onFinish runs. The loop has no time limit; it ends only when
              // every content reports loaded.
              boolean isAllLoaded = printData.isAllLoaded();
              try {
                Thread.sleep(10L);
              } catch (InterruptedException e) {
                // An interrupt turns into a RuntimeException on the background thread, and
                // onFinish is then never run.
                throw new RuntimeException(e);
              }
              if (isAllLoaded) {
                ViewUtils.runOnUiThread(onFinish);
                return;
              }
            }
          }
        });
  }

  /**
   * Uses REGULAR style, LEFT alignment and scale 1; note that text parsed from JSON defaults to
   * CENTER instead.
   */
  public static void addPrintTextContent(List<BasePrintContent> contents, String text) {
    addPrintTextContent(contents, text, ConfigStyle.REGULAR, ConfigAlignment.LEFT, 1);
  }

  public static void addPrintTextContent(
      List<BasePrintContent> contents,
      String text,
      ConfigStyle style,
      ConfigAlignment align,
      int scale) {
    // A null list or empty text adds nothing and raises no error.
    if (contents == null || TextUtils.isEmpty(text)) {
      return;
    }
    // Built from a null JSON object and then overwritten field by field; linespace is not set here
    // and keeps whatever the constructor read.
    PrintTextContent content = new PrintTextContent(null);
    content.text = text;
    content.style = style;
    content.align = align;
    content.scale = scale;
    content.scaleX = scale;
    content.scaleY = scale;
    contents.add(content);
  }

  /**
   * True when there are no pages; pages with no contents are skipped, and a single unfinished
   * content anywhere makes the result false.
   */
  public boolean isAllLoaded() {
    if (pages == null || pages.isEmpty()) {
      return true;
    }
    for (PrintPageModel page : pages) {
      if (page == null) {
        continue;
      }
      if (page.listContent == null || page.listContent.isEmpty()) {
        continue;
      }
      for (BasePrintContent content : page.listContent) {
        if (!content.isLoaded()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Starts loading for every content not yet marked loaded; contents already loaded are skipped,
   * and the method returns without waiting for the loads to finish.
   */
  public void loadData(Context context) {
    if (pages == null || pages.isEmpty()) {
      return;
    }
    for (PrintPageModel page : pages) {
      if (page == null) {
        continue;
      }
      if (page.listContent == null || page.listContent.isEmpty()) {
        continue;
      }
      for (BasePrintContent content : page.listContent) {
        if (content.isLoaded()) {
          continue;
        }
        content.loadData(context);
      }
    }
  }

  /**
   * Converts a width percentage to pixels of IMAGE_SIZE, rounding to the nearest pixel; for
   * example, 50 gives round(576 * 50 / 100) = 288.
   */
  static int getSize(int percent) {
    return Math.round(IMAGE_SIZE * percent / 100f);
  }

  public static class PrintPageModel {
    public List<BasePrintContent> listContent;

    private PrintPageModel() {
    }

    /**
     * Returns null, not an empty list, when the key is missing or the array is empty. Each element
     * is parsed as one page's content array.
     */
    public static List<PrintPageModel> parses(JSONObject jsonObject, String key) {
      JSONArray array = JSONReader.getJSONArray(jsonObject, key);
      if (array == null) {
        return null;
      }
      int length = array.length();
      if (length < 1) {
        return null;
      }
      List<PrintPageModel> results = new ArrayList<>(length);
      for (int i = 0; i < length; i++) {
        results.add(parse(JSONReader.getJSONArray(array, i)));
      }
      return results;
    }

    /**
     * A missing or empty array yields a page whose listContent is null, which isAllLoaded and
     * loadData skip.
     */
    public static PrintPageModel parse(JSONArray array) {
      PrintPageModel model = new PrintPageModel();
      if (array == null) {
        return model;
      }
      int length = array.length();
      if (length <= 0) {
        return model;
      }
      model.listContent = new ArrayList<>(length);
      for (int i = 0; i < length; i++) {
        JSONObject jsonObject = JSONReader.getJSONObject(array, i);
        String value = JSONReader.getString(jsonObject, "type");
        // A missing or unknown type maps to NA, which matches no case and is dropped, so
        // listContent can end up shorter than the JSON array or even empty.
        PrintType type = PrintType.getByType(value);
        switch (type) {
          case TEXT:
            model.listContent.add(new PrintTextContent(jsonObject));
            break;
          case TEXT_TO_QR:
            model.listContent.add(new PrintTextToQRContent(jsonObject));
            break;
          case IMAGE:
            model.listContent.add(new PrintImageContent(type, jsonObject));
            break;
        }
      }
      return model;
    }
  }

  public static class PrintTextContent extends BasePrintContent {
    public String text;
    public int scale;
    public int scaleX;
    public int scaleY;
    public int linespace;
    public ConfigStyle style;
    public ConfigAlignment align;

    public PrintTextContent(JSONObject jsonObject) {
      super(PrintType.TEXT);
      this.text = JSONReader.getString(jsonObject, "text");
      this.scale = JSONReader.getInt(jsonObject, "scale", 1);
      // scale_x and scale_y fall back to scale, so {"scale":2} gives 2 on both axes.
      this.scaleX = JSONReader.getInt(jsonObject, "scale_x", this.scale);
      this.scaleY = JSONReader.getInt(jsonObject, "scale_y", this.scale);
      this.linespace = JSONReader.getInt(jsonObject, "linespace", AppConstants.DEFAULT_ORDER_PRINT_TEXT_LINE_SPACE);
      this.align =
          ConfigAlignment.getConfigAlignment(
              JSONReader.getString(jsonObject, "align"), ConfigAlignment.CENTER);
      this.style =
          ConfigStyle.getConfigStyle(
              JSONReader.getString(jsonObject, "style"), ConfigStyle.REGULAR);
    }
  }

  public static class PrintImageContent extends BasePrintContent {

    public String url;
    public ConfigAlignment align;
    public Bitmap bitmap;
    public int width;
    /**
     * Volatile because it is written by the Picasso callbacks or the UI thread and read by the
     * polling background thread.
     */
    protected volatile boolean loaded;
    /**
     * Kept in a field because Picasso holds targets only weakly; without this strong reference the
     * target could be garbage-collected before its callback fires.
     */
    protected Target target;

    public PrintImageContent(JSONObject jsonObject) {
      this(PrintType.IMAGE, jsonObject);
    }

    public PrintImageContent(PrintType type, JSONObject jsonObject) {
      super(type);
      this.url = JSONReader.getString(jsonObject, "url");
      this.width = JSONReader.getInt(jsonObject, "width", AppConstants.DEFAULT_ORDER_PRINT_IMAGE_WIDTH);
      this.align =
          ConfigAlignment.getConfigAlignment(
              JSONReader.getString(jsonObject, "align"), ConfigAlignment.CENTER);
      this.target =
          new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
              PrintImageContent.this.bitmap = resizeBitmap(bitmap);
              PrintImageContent.this.loaded = true;
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
              // A failed load still counts as loaded, so polling can finish; the content is left
              // without a bitmap.
              PrintImageContent.this.bitmap = null;
              PrintImageContent.this.loaded = true;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
          };
    }

    /**
     * Scales the bitmap to getSize(width) pixels wide while keeping its aspect ratio; for example,
     * an 800x400 image with width 50 becomes 288x144. A bitmap with a zero dimension is returned
     * unscaled.
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {
      if (bitmap == null) {
        return null;
      }
      int bw = bitmap.getWidth();
      int bh = bitmap.getHeight();
      if (bw < 1 || bh < 1) {
        return bitmap;
      }
      int size = getSize(width);
      int h = Math.round(1f * size * bh / bw);
      Bitmap newBitmap = Bitmap.createBitmap(size, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(newBitmap);
      canvas.drawBitmap(
          bitmap, new Rect(0, 0, bw, bh), new RectF(0, 0, size, h), null);
      return newBitmap;
    }

    @Override
    public void loadData(Context context) {
      // With no URL the content counts as loaded at once and its bitmap stays null.
      if (TextUtils.isEmpty(url)) {
        loaded = true;
        return;
      }
      Uri uri = Uri.parse(url);
      Picasso.get().load(uri).into(target);
    }

    @Override
    public boolean isLoaded() {
      return loaded;
    }
  }

  /**
   * Produces a QR code bitmap from its text locally instead of fetching an image, reusing the
   * width and alignment parsed by PrintImageContent.
   */
  public static class PrintTextToQRContent extends PrintImageContent {

    public String text;

    public PrintTextToQRContent(JSONObject jsonObject) {
      super(PrintType.TEXT_TO_QR, jsonObject);
      this.text = JSONReader.getString(jsonObject, "text");
    }

    @Override
    public void loadData(Context context) {
      if (TextUtils.isEmpty(this.text)) {
        this.loaded = true;
        return;
      }
      // The QR code is square at the percentage width; width 50 gives 288x288. It does not go
      // through resizeBitmap.
      int size = getSize(this.width);
      this.bitmap = ImageUtils.getTextToQrCode(this.text, size, size);
      // Marked loaded right after generation, whatever getTextToQrCode returned.
      this.loaded = true;
    }
  }

  /**
   * Wraps a bitmap the caller already has; it is never fetched or resized and always reports
   * loaded.
   */
  public static class PrintBitmapContent extends PrintImageContent {

    public PrintBitmapContent(Bitmap bitmap) {
      this(bitmap, AppConstants.DEFAULT_ORDER_PRINT_IMAGE_WIDTH);
    }

    public PrintBitmapContent(Bitmap bitmap, int width) {
      // Passes null JSON to the parent constructor, then replaces the bitmap and width it set.
      super(PrintType.IMAGE, null);
      this.bitmap = bitmap;
      this.width = width;
    }

    @Override
    public boolean isLoaded() {
      return true;
    }

    @Override
    public void loadData(Context context) {}
  }

  /**
   * The default implementation has nothing to load and always reports loaded; image contents
   * override both methods.
   */
  public abstract static class BasePrintContent {

    public PrintType type;

    public BasePrintContent(PrintType type) {
      this.type = type;
    }

    public boolean isLoaded() {
      return true;
    }

    public void loadData(Context context) {}
  }

  public enum PrintType {
    TEXT("text"),
    TEXT_TO_QR("qr"),
    IMAGE("image"),
    NA("na");

    private final String type;

    PrintType(String type) {
      this.type = type;
    }

    static PrintType getByType(String type) {
      return getByType(type, NA);
    }

    /**
     * Matches the JSON type string exactly and case-sensitively, so "QR" yields the default, while
     * "qr" yields TEXT_TO_QR.
     */
    static PrintType getByType(String type, PrintType defaultType) {
      if (TextUtils.isEmpty(type)) {
        return defaultType;
      }
      PrintType[] values = values();
      for (PrintType value : values) {
        if (type.equals(value.type)) {
          return value;
        }
      }
      return defaultType;
    }
  }

  public enum PrinterMode {
    THERMAL("thermal"),
    NA("na");
    private final String mode;

    PrinterMode(String mode) {
      this.mode = mode;
    }

    /**
     * Matches case-sensitively against the mode string; an empty or unknown mode returns
     * defaultMode.
     */
    public static PrinterMode getByMode(String mode, PrinterMode defaultMode) {
      if (!TextUtils.isEmpty(mode)) {
        PrinterMode[] modes = values();
        for (PrinterMode key : modes) {
          if (mode.equals(key.mode)) {
            return key;
          }
        }
      }
      return defaultMode;
    }
  }
}
