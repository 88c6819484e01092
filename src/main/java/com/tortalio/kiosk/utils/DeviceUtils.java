package com.tortalio.kiosk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tortalio.kiosk.storage.setting.SettingHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Screen, version and network facts about this device.
 */
public class DeviceUtils {

    private static final String KEY_DEVICE_UID = "device_uid";

    public enum MacType {
        LAN("eth0"),
        WIFI("wlan0");

        public final String interfaceName;

        MacType(String interfaceName) {
            this.interfaceName = interfaceName;
        }
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isVertical(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionCodeAsString(Context context) {
        return String.valueOf(getVersionCode(context));
    }

    /**
     * The system's ANDROID_ID; where it has none, a random id made once and kept in the settings.
     */
    public static String getDeviceUID(Context context) {
        String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(uid)) {
            uid = SettingHelper.spHelper.getString(context, KEY_DEVICE_UID, "");
            if (TextUtils.isEmpty(uid)) {
                uid = UUID.randomUUID().toString();
                SettingHelper.spHelper.putString(context, KEY_DEVICE_UID, uid, true);
            }
        }
        return uid;
    }

    /**
     * The interface's hardware address as "AA:BB:...", or "" when the interface is missing.
     */
    public static String getMACAddress(MacType type) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!type.interfaceName.equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The first non-loopback address of the wanted family, or "".
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    boolean isIPv4 = host.indexOf(':') < 0;
                    if (isIPv4 == useIPv4) {
                        return host;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static JSONObject getSystemInfo(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("model", Build.MODEL);
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("sdk", Build.VERSION.SDK_INT);
        json.put("width", getWidth(context));
        json.put("height", getHeight(context));
        json.put("density_dpi", getDensityDpi(context));
        return json;
    }
}
