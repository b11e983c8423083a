package com.privevia.tvprojector.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.privevia.assemble.views.dialog.CommonDialog;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.ui.ConnectActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtil {
    public static void showNoDeviceDialog(final Context context) {
        // Does nothing when a device is already selected.
        if(!DlnaController2.getInstance().hasSelectedDevice()) {
            CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(context);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setMessage("您还没连接任何设备，点击确定跳转到设备搜索界面");
            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    ConnectActivity.launch(context);
                }
            });
            dialogBuilder.create().show();
        }
    }

    public static String getCurrentSsid(Context context) {
        WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        Log.d("wifiInfo",wifiInfo.toString());
        Log.d("SSID",wifiInfo.getSSID());
        // On Android the SSID usually comes wrapped in double quotes; this returns it unchanged.
        return wifiInfo.getSSID();
    }

    /**
     * Returns the first non-loopback address of the requested family, in interface order. Returns
     * "" when none is found or enumeration fails.
     */
    public static String getLocalIp(boolean useIpv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        // Upper-casing affects only the letters in IPv6 hex; IPv4 output is
                        // unchanged.
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIpv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ipv6 zone suffix
                                return delim<0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { }
        return "";
    }

    /**
     * Example: "/a/b/movie.mp4" gives "movie". A name with no dot is returned whole, and ".cfg"
     * gives "". Null or empty input gives null.
     */
    public static String getFileNameWithoutExtension(String path) {
        String fileName = null;
        if (path != null && path.length() > 0) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            fileName = dot >= 0 ? name.substring(0, dot) : name;
        }
        return fileName;
    }

    public static boolean isNull(Object obj){
        if(null==obj){
            return true;
        }else
            return false;
    }
}
