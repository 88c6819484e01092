/*
 * Resolves MIME types from a URL or a bare extension. It asks Android's MimeTypeMap first and
 * falls back to a map loaded once from a bundled JSON asset. getInstance builds the single
 * instance on first use with the Context given then; Contexts passed on later calls are not used.
 */
package com.tortalio.kiosk.ui.helper;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.utils.IOUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MimeTypeHelper {
    private static final String FILE_NAME = "file_extension_to_mime_types.json";
    private static MimeTypeHelper instance;
    /**
     * Keys are extensions with a leading dot, exactly as they appear in the asset's JSON keys.
     */
    private final Map<String, String> mapExtensionToMime = new HashMap<>();

    private MimeTypeHelper(Context context) {
        try {
            byte[] bytes = IOUtils.readStream(context.getAssets().open(FILE_NAME));
            if (bytes != null && bytes.length > 0) {
                String jsonString = new String(bytes, 0, bytes.length);
                JSONObject jsonObject = JSONReader.getJSONObject(jsonString);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String dotExtension = it.next();
                    String mimeType = JSONReader.getString(jsonObject, dotExtension);
                    mapExtensionToMime.put(dotExtension, mimeType);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MimeTypeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MimeTypeHelper(context);
        }
        return instance;
    }

    public String getMimeType(String url) {
        return getMimeType(url, null);
    }

    public String getMimeType(String url, String defaultValue) {
        // The extension comes back without a dot, and is empty when the URL has none, which leads
        // to the default.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        return getMimeTypeFromExtension(fileExtension, defaultValue);
    }

    public String getMimeTypeFromExtension(String fileExtension, String defaultValue) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = null;
        if (!TextUtils.isEmpty(fileExtension)) {
            // For example, "pdf" is checked against the platform map as "pdf" and against the
            // fallback map as ".pdf".
            String dotExtension = "." + fileExtension;
            if (mime.hasExtension(fileExtension)) {
                mimeType = mime.getMimeTypeFromExtension(fileExtension);
            } else if (mapExtensionToMime.containsKey(dotExtension)) {
                mimeType = mapExtensionToMime.get(dotExtension);
            }
        }
        // The one-argument overload passes null here, so an unknown type yields null.
        return mimeType == null ? defaultValue : mimeType;
    }
}
