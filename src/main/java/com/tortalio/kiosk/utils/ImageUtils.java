/*
 * Shows catalog images through Picasso. A local copy in the account's images folder is used when
 * its SHA-256 matches the model, otherwise the CDN URL is loaded. Also builds QR code bitmaps with
 * ZXing and starts GIF playback on the app's GifView.
 */
package com.tortalio.kiosk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.Picasso;
import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.storage.setting.SettingClient;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.ui.view.GifView;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ImageUtils {
    private static final String TAG = "ImageUtils";
    private static final boolean DEBUG = false;

    private ImageUtils() {
    }

    /**
     * Shows the default drawable when the model is empty or when the built URL
     * "<cdnBaseUrl>/<uri>.<ext>" is not http or https. Otherwise the local file named by the MD5
     * of that URL is loaded if its hash matches model.sha256, and the URL is loaded if not.
     */
    public static void setImage(@NonNull Context context, @NonNull ImageView imageView, @Nullable DBImageModel model) {
        if (DBImageModel.isEmpty(model)) {
            imageView.setImageResource(R.drawable.image_default);
        } else {
            final String cdnBaseUrl = SettingHelper.getCdnBaseUrl(context);
            final String url = cdnBaseUrl + "/" + model.uri + "." + model.ext;

            if (!URLUtil.isNetworkUrl(url)) {
                imageView.setImageResource(R.drawable.image_default);
            } else {
                final Picasso picasso = getPicasso(context);

                final File imageFile = getImageFile(context, model.accountId, url);

                if (FileAlgorithmUtils.equalsSHA256(model.sha256, imageFile)) {
                    LogUtils.sysLog(DEBUG, TAG, "Image Load From FILE");
                    picasso.load(imageFile).into(imageView);
                } else {
                    LogUtils.sysLog(DEBUG, TAG, "Image Load From URL");
                    picasso.load(url).into(imageView);
                }
            }
        }
    }

    /**
     * Returns Picasso's shared instance, so the indicator setting applies to every later load. The
     * setting is changed only on the test server and left as it is otherwise.
     */
    public static Picasso getPicasso(Context context) {
        final Picasso picasso = Picasso.get();

        if (SettingClient.isTestServer(context)) {
            final boolean enabledImageIndicator = SettingHelper.isEnabledImageIndicator(context);
            picasso.setIndicatorsEnabled(enabledImageIndicator);
        }

        return picasso;
    }

    /**
     * The file name is the MD5 of the full URL, so a different CDN base URL maps to a different
     * file. A missing file is created empty, and creation errors are only printed.
     */
    private static File getImageFile(Context context, int accountId, String url) {
        final File imagesDir = FileUtils.getImageDir(context, accountId);
        final File imageFile = new File(imagesDir, FileAlgorithmUtils.getAlgorithmMD5(url));
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    public static Bitmap getTextToQrCode(@Nullable String content, int width, int height) {
        return getTextToQrCode(content, width, height, null);
    }

    /**
     * Returns null for empty content, a width or height below 1, or an encoding failure. hints go
     * straight to ZXing and may be null.
     */
    public static Bitmap getTextToQrCode(@Nullable String content, int width, int height, Map<EncodeHintType, ?> hints) {
        if (TextUtils.isEmpty(content) || width < 1 || height < 1) return null;

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            BarcodeEncoder encoder = new BarcodeEncoder();
            return encoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the raw GIF resource before calling play, so playback starts on the new image.
     */
    public static void playGif(@NonNull Context context, @NonNull GifView gifView, @RawRes int gifImageRes) {
        gifView.setGifResource(gifImageRes);
        gifView.play();
    }

}
