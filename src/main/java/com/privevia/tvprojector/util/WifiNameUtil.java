package com.privevia.tvprojector.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.privevia.assemble.utils.AppUtils;
import com.privevia.tvprojector.ui.le.DeviceDialog;

import java.util.List;

/**
 * WifiManager相关
 */
public class WifiNameUtil {

    private static String getSsidWithoutQuotes(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getSSID().replace("\"", "");
    }

    public static String getCurrentWifiName(Activity activity) {
        String wifiName = null;
        // API 28 is excluded here and falls to the last branch; from API 29 on, the result may be
        // a placeholder until location permission is granted, which fetchWifiName handles.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            wifiName = info.getSSID().replace("\"", "");
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            ConnectivityManager connManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            if (mWifi != null && mWifi.isConnected() && null != mWifi.getExtraInfo()) {
                wifiName = mWifi.getExtraInfo().replace("\"", "");
            } else {
                wifiName = "";
            }
        } else {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            wifiName = info.getSSID().replace("\"", "");
        }
        return wifiName;
    }

    /**
     * Shows a name at once, then on API 29+ (fine location) or 28 (coarse) asks for permission and
     * refreshes the name once granted. On denial it opens this app's settings page.
     */
    public static void fetchWifiName(Activity activity, DeviceDialog deviceDialog) {
        String name = getCurrentWifiName(activity);
        deviceDialog.setWifiName(name);
        Log.d("TEST", "name:" + name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            com.yanzhenjie.permission.runtime.PermissionRequest request = com.yanzhenjie.permission.AndPermission.with(activity).runtime().permission(Manifest.permission.ACCESS_FINE_LOCATION);
            request.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                @Override
                @SuppressLint("IntentReset")
                public void onAction(List<String> permissions) {
                    // Even with permission, the SSID is read only while a location provider is on;
                    // otherwise the user is sent to turn location on.
                    if (isLocationEnabled(activity)) {
                        String name = getSsidWithoutQuotes(activity);
                        deviceDialog.setWifiName(name);
                        Log.d("TEST", "name:" + name);
                    } else {
                        openLocationSettings(activity);
                    }
                }
            });
            request.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    Uri packageURI = Uri.parse("package:" + AppUtils.getPackageName(activity));
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    Toast.makeText(activity,"请打开权限！",Toast.LENGTH_SHORT).show();
                }
            });
            request.start();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            com.yanzhenjie.permission.runtime.PermissionRequest request = com.yanzhenjie.permission.AndPermission.with(activity).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION);
            request.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                @Override
                @SuppressLint("IntentReset")
                public void onAction(List<String> permissions) {
                    if (isLocationEnabled(activity)) {
                        String name = getSsidWithoutQuotes(activity);
                        deviceDialog.setWifiName(name);
                        Log.d("TEST", "name:" + name);
                    } else {
                        openLocationSettings(activity);
                    }
                }
            });
            request.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    Uri packageURI = Uri.parse("package:" + AppUtils.getPackageName(activity));
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    Toast.makeText(activity,"请打开权限！",Toast.LENGTH_SHORT).show();
                }
            });
            request.start();
        }
    }

    /**
     * Either the GPS or the network provider being enabled counts as on.
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = null;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(networkProvider || gpsProvider) return true;
        return false;
    }

    public static final void openLocationSettings(Context context) {
        Intent intent = new Intent();

        // Broadcasts to the system settings widget provider with data "custom:3"; whether it has
        // any effect depends on the device's settings app.
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory("android.intent.category.ALTERNATIVE");
        intent.setData(Uri.parse("custom:3"));

        try {
            PendingIntent.getBroadcast(context, 0, intent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
