/*
 * Each check either asks the platform directly or reports true below Android 6.0 (API 23). Those
 * versions have no separate user grant for writing settings or drawing overlays. Each opener
 * builds a settings intent and starts it through open. Where the screen accepts one, the intent is
 * aimed at this package through a package: URI. Lock screen display and background display have no
 * dedicated action, so both open the app details page.
 */
package com.privevia.assemble.permission.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Permissions granted on system settings screens rather than by a runtime request: checks where
 * the system offers one, and the intents that open those screens.
 */
public class SpecialPermissionUtil {

    /**
     * Toast permission is judged by whether the app's notifications are enabled.
     */
    public static boolean hasToastPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean hasSystemSettingsPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * This action takes the app package as an extra, not as a URI.
     */
    public static void openToastSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        open(context, intent);
    }

    public static void openLockScreenShowSetting(Context context) {
        openAppDetails(context);
    }

    public static void openBackgroundShowSetting(Context context) {
        openAppDetails(context);
    }

    /**
     * The package: URI opens the screen directly on this app's entry.
     */
    public static void openSystemSettings(Context context) {
        open(context, new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri(context)));
    }

    public static void openNotificationListenSetting(Context context) {
        open(context, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    public static void openOverlaySettings(Context context) {
        open(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(context)));
    }

    public static void openAccessibilitySettings(Context context) {
        open(context, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    /**
     * Call recording has no settings action of its own: the user searches the settings home.
     */
    public static void openAutoRecordSettings(Context context) {
        open(context, new Intent(Settings.ACTION_SETTINGS));
    }

    static void openAppDetails(Context context) {
        open(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(context)));
    }

    private static Uri packageUri(Context context) {
        return Uri.parse("package:" + context.getPackageName());
    }

    /**
     * NEW_TASK lets application and service contexts start the screen. If no activity handles the
     * intent, startActivity throws ActivityNotFoundException to the caller.
     */
    private static void open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
