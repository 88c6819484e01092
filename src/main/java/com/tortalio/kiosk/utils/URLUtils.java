/*
 * Builds file URLs of the form base/uri.ext, where the base comes from the stored CDN setting. An
 * empty string is returned whenever the context, the model (or its own isEmpty check), the base,
 * the uri or the ext is missing or empty.
 */
package com.tortalio.kiosk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.db.DBFileModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class URLUtils implements AppConstants {

    public static String getFileURL(Context context, DBFileModel dbFileModel) {

        if (context != null && dbFileModel != null && !dbFileModel.isEmpty()) {

            String uri = dbFileModel.uri;
            String ext = dbFileModel.ext;

            if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(ext)) {
                return getCdnBaseUrl(context, uri, ext);
            }
        }

        return "";
    }

    public static String getCdnBaseUrl(Context context, String uri, String ext) {
        return getURL(SettingHelper.getCdnBaseUrl(context), uri, ext);
    }

    public static String getURL(String baseUrl, String uri, String ext) {

        // For example, base B, uri "img/1" and ext "png" give "B/img/1.png".
        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(ext)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(baseUrl);
            buffer.append("/");
            buffer.append(uri);
            buffer.append(".");
            buffer.append(ext);

            // The URL and URI round trip checks the syntax. If either step rejects the text, the
            // unchecked concatenation is returned rather than an empty string.
            try {
                URL url = new URL(buffer.toString());
                return url.toURI().toString();
            }
            catch (MalformedURLException | URISyntaxException e) {
                return buffer.toString();
            }
        }

        return "";
    }
}
