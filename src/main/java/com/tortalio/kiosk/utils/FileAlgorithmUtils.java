package com.tortalio.kiosk.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FileAlgorithmUtils {

    /**
     * True only when the file exists and its SHA-256, in hex, equals sha256 (case ignored).
     */
    public static boolean equalsSHA256(String sha256, File file) {
        if (TextUtils.isEmpty(sha256) || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return sha256.equalsIgnoreCase(toHex(digest.digest()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The lower-case hex MD5 of the text's UTF-8 bytes; "" for null.
     */
    public static String getAlgorithmMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
