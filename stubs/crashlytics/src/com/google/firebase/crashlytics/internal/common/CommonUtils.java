// Stand-in for Firebase Crashlytics' CommonUtils (no served version has isEmulator): tells an
// emulator (or Robolectric) from a device by the android.os.Build fields.
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isEmulator(Context context) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        String manufacturer = lower(Build.MANUFACTURER);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("robolectric")
                || fingerprint.contains("/sdk_")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.startsWith("sdk_")
                || model.equals("sdk")
                || model.contains("robolectric")
                || manufacturer.contains("genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || product.equals("sdk")
                || product.equals("google_sdk")
                || product.startsWith("sdk_")
                || product.contains("_sdk_")
                || product.contains("emulator")
                || product.contains("simulator")
                || product.contains("robolectric")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86")
                || hardware.contains("robolectric");
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
