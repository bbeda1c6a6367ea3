/*
 * Static helpers that gather device and app details: screen width, an agent string with the app
 * version, OS version, platform, phone or tablet class, model name, connection type and mobile
 * generation. The device key is the only shared state. It is a static cache backed by the app's
 * preference storage, read and repaired by getDeviceKey, and cleared by isValidDeviceKey whenever
 * it holds a non-empty key that fails validation. Debug logging is gated by StickerLists.enabled.
 */
package inc.aire.minimemaker.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.common.StickerLists;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo {
    private static final String logTag = DeviceInfo.class.getSimpleName();

    /**
     * Cache filled by getDeviceKey on first use; isValidDeviceKey resets it to the empty string
     * when it rejects a key.
     */
    private static String deviceKey = null;

    /**
     * Returns the width of screen in pixels
     */
    public static int getScreenWidth(Activity activity) {
        // Delegates to the Display overload using the activity's default display.
        Display display = activity.getWindowManager().getDefaultDisplay();

        return getScreenWidth(display);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenWidth(Display display) {
        int width;

        // From API 17, getRealMetrics gives the full screen size including system decorations;
        // older versions try the hidden getRawWidth through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();

            display.getRealMetrics(realDisplayMetrics);

            width = realDisplayMetrics.widthPixels;

        } else {
            try {
                Method method = Display.class.getMethod("getRawWidth");

                width = (Integer) method.invoke(display);

            } catch (Exception ignored) {

                // Any reflection failure, such as the method being absent or the invoke throwing,
                // falls back to getWidth, the size reported to apps.
                width = display.getWidth();
            }
        }

        return width;
    }

    public static String getUserAgent() {
        StringBuilder deviceInfo = new StringBuilder();
        // Builds a fixed prefix, a space, the app version and a trailing semicolon; with
        // versionName 1.2.0 the string ends in "1.2.0;".
        deviceInfo.append("Choco/Android ");
        deviceInfo.append(getAppVersion(MinimeApplication.getInstance())).append(";");
        return deviceInfo.toString();
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            // A null context falls back to the application singleton, so the package lookup still
            // has a context.
            context = MinimeApplication.getInstance();
        }

        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, e.getMessage(), e);
        }

        if (StickerLists.enabled) {
            Log.d(logTag, "getAppVersion : " + version);
        }

        return version;
    }

    public static String getDeviceKey(Context context, boolean reportInvalid) {
        // This check runs with reportInvalid false. If the cached key is non-empty but invalid,
        // the check itself clears both the cache and the stored preference before the else branch
        // reloads.
        if (isValidDeviceKey(deviceKey, false)) {
            // Already called getDeviceKey() once and set deviceKey
        } else {
            // First time called getDeviceKey()
            deviceKey = MinimeApplication.getInstance().getPreferenceStorage().getDeviceKey();

            if (!isValidDeviceKey(deviceKey, reportInvalid)) {
                // Stored deviceKey is not valid
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Concatenating with an empty string turns a null result into the text "null",
                    // so these two values are never null.
                    String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String simSerialId = "" + telephonyManager.getSimSerialNumber();
                    String androidSerialId = android.os.Build.SERIAL;
                    // The UUID branch runs only when all three identifiers are empty. Its most
                    // significant bits are the androidId hash, and its least significant bits
                    // combine that hash shifted left by 32 with the serial hash.
                    if (org.apache.commons.lang3.StringUtils.isEmpty(androidId) && org.apache.commons.lang3.StringUtils.isEmpty(androidSerialId) && org.apache.commons.lang3.StringUtils.isEmpty(simSerialId)) {

                        // Use only androidId and androidSerialId
                        deviceKey = new UUID((long) androidId.hashCode(),
                                ((long) androidId.hashCode() << 32) | androidSerialId.hashCode()).toString();

                    } else {
                        // Otherwise the first non-empty identifier wins, in the order androidId,
                        // build serial, SIM serial.
                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(androidId)) {         // androidID가 있으면
                            deviceKey = androidId;
                        } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(androidSerialId)) {            // Serial이 있으면
                            deviceKey = androidSerialId;
                        } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(simSerialId)) {               // simSerialId가 있으면
                            deviceKey = simSerialId;
                        }
                    }
                } catch (Exception ignored) {

                }

                // A key that still fails validation is replaced with a random UUID. The rejection
                // has already cleared the stored preference, so the save below writes whichever
                // key ends up in the cache.
                if (!isValidDeviceKey(deviceKey, reportInvalid)) {
                    // 유효한 키가 없으면
                    // random UUID를 생성해서 deviceKey로 사용
                    deviceKey = UUID.randomUUID().toString();
                }
                // Save deviceKey preferences
                MinimeApplication.getInstance().getPreferenceStorage().saveDeviceKey(deviceKey);
            }
        }

        // Whether cached, loaded or newly created, the key is copied to the current user info on
        // every call when one exists.
        String retKey = deviceKey;

        // device key 조회할 때마다 셋팅
        if (MinimeApplication.getInstance().getUserInfo() != null) {
            MinimeApplication.getInstance().getUserInfo().setDeviceKey(retKey);
        }

        if (StickerLists.enabled) {
            Log.d(logTag, "getDeviceKey : " + retKey);
        }

        return retKey;
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input yields
     * the empty string.
     */
    private static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Accepts a key longer than four characters that has more than three distinct characters. A
     * non-empty key that fails is also wiped from the cache and from preference storage, while a
     * null or empty key just returns false with no side effects.
     */
    private static boolean isValidDeviceKey(String deviceKey, boolean reportInvalid) {
        boolean valid = false;

        if (!org.apache.commons.lang3.StringUtils.isEmpty(deviceKey)) {

            StringBuilder sb = new StringBuilder(deviceKey);
            // keep only the last occurrence of each character
            String replaceStr = sb.toString().replaceAll("(.)(?=.*\\1)", "");

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(replaceStr)
                    && (!"0".equals(replaceStr)
                    || !replaceStr.toLowerCase().equals("0x0")
                    || !replaceStr.toLowerCase().equals("null"))) {
                // For example "abcab" has length 5 but only 3 distinct characters, so it fails,
                // while "abcdab" (length 6, reduced to "cdab") passes.
                if (deviceKey.length() > 4 && replaceStr.length() > 3) {
                    // 4자 초과이고 서로 다른 글자가 3자 초과인 경우
                    // 비정상적(모두 같은 것 같은) device key 가 아닌 경우에만 valid 처리해준다.
                    valid = true;
                }
            }

            if (!valid) {
                if (StickerLists.enabled) {
                }

                // Clears the shared cache, so the first check in getDeviceKey forces a reload
                // after a rejection.
                DeviceInfo.deviceKey = "";
                MinimeApplication.getInstance().getPreferenceStorage().saveDeviceKey(DeviceInfo.deviceKey);

                if (reportInvalid && MinimeApplication.getInstance().getUserInfo() != null) {
                }
            }
        }

        return valid;
    }


    public static String getOSVersion() {
        String version = android.os.Build.VERSION.RELEASE;

        if (StickerLists.enabled) {
            Log.d(logTag, "getOSVersion : " + version);
        }

        return version;
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getDeviceType(Context context) {
        // Masks screenLayout down to its size bits; LARGE or anything above it, such as XLARGE, is
        // reported as tablet, and smaller sizes as phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static String getNetworkType(Context context) {
        // Stays null when there is no active network, when it is not connected, or when its type
        // is not listed below.
        String networkType = null;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.isConnected()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_ETHERNET:
                        networkType = "ETHERNET";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // get the generation eg. 2G, 3G, 4G
                        networkType = getMobileNetworkGeneration(context);
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = "Wifi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                        networkType = "Mobile_DUN";
                        break;
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        networkType = "MOBILE_HIPRI";
                        break;
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                        networkType = "Mobile_MMS";
                        break;
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        networkType = "Mobile_SUPL";
                        break;
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        networkType = "BLUETOOTH";
                        break;
                    case ConnectivityManager.TYPE_DUMMY:
                        networkType = "DUMMY";
                        break;
                    case ConnectivityManager.TYPE_VPN:
                        networkType = "VPN";
                        break;
                    case ConnectivityManager.TYPE_WIMAX:
                        networkType = "WIMAX";
                        break;
                    default:
                        networkType = null;
                        break;
                }

            }
        }

        return networkType;
    }

    public static String getDeviceModel() {
        // manufacturer + model, without repeating the manufacturer
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;

        // Avoids repeating the manufacturer: with manufacturer "maker", model "maker Z1" gives
        // "Maker Z1" and model "Z1" also gives "Maker Z1"; the prefix match is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getMobileNetworkGeneration(Context context) {
        // Network types not listed in the switch fall to the default branch and keep this initial
        // "Unknown".
        String networkGeneration = "Unknown";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkGeneration = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:       // IS95_A, IS95_B
                networkGeneration = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkGeneration = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkGeneration = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkGeneration = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkGeneration = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkGeneration = "Unknown";
                break;
            default:
                break;
        }
        return networkGeneration;
    }
}
