package com.cyvolia.b12driver.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Facts about the device and the app that are sent to the server or logged, and a few device
 * actions (dialer, font scale).
 */
public class DeviceUtils {

    private static final String OS_TYPE = "Android";

    /**
     * Caps the font scale at 1.0 so that large system fonts do not break the layouts.
     */
    public static void adjustFontScale(Context context, Configuration configuration) {
        // Only scales above 1.0 are changed; smaller fonts stay as the user chose.
        if (configuration.fontScale > 1.0f) {
            configuration.fontScale = 1.0f;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // scaledDensity must follow the new scale, or sp sizes would keep the old factor;
            // density 2.0 gives scaledDensity 2.0.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID changes after a factory reset and, from Android 8, differs per app signing
        // key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The app names no push SDK, so there is no push token: always null.
     */
    public static String getPushToken() {
        return null;
    }

    /**
     * The app names no push SDK, so there is no push user id: always null.
     */
    public static String getPushUserId() {
        return null;
    }

    /**
     * The versionName of the installed app, or null if the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getOsType() {
        return OS_TYPE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static boolean isNotificationEnabled(Context context) {
        // False when the user has turned off this app's notifications.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String getAppLanguage() {
        // The default locale's language code, e.g. "ar" while the app forces Arabic.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Opens the dialer with the number filled in; the user places the call, so no CALL_PHONE
     * permission is needed.
     */
    public static void callNumber(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a non-Activity context without NEW_TASK throws
        // AndroidRuntimeException.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException when no app handles ACTION_DIAL.
        context.startActivity(intent);
    }

    /**
     * Battery level in percent from the sticky battery broadcast, or -1 when it is unknown.
     */
    public static int getBatteryPercentage(Context context) {
        // A null receiver registers nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, so nothing needs unregistering.
        Intent batteryStatus = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return -1;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Integer division rounds down: level 45 of scale 50 gives 90, level 1 of 3 gives 33.
        return level * 100 / scale;
    }
}
