package com.privevia.tvprojector.util;

import com.privevia.biz_base.appconfig.AppConfigPrefs;
import com.privevia.assemble.utils.AppUtils;
import com.privevia.tvprojector.application.MyApp;

/**
 * Remote feature flags: a switch is on only when its config value is exactly "1". A missing or any
 * other value means off.
 */
public class AppSwitches {

    public static boolean isPermissionRequestOn() {
        if("1".equals(AppConfigPrefs.getConfig("permission_request"))){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isMoreDownOn() {
        if("1".equals(AppConfigPrefs.getConfig("more_down"))){
            return true;
        }else{
            return false;
        }
    }


    public static boolean isMine2On() {
        if("1".equals(AppConfigPrefs.getConfig("mine2"))){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isLeControlOn() {
        if("1".equals(AppConfigPrefs.getConfig("le_control"))){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isMoreAdOn() {
        if("1".equals(AppConfigPrefs.getConfig("more_ad"))){
            return true;
        }else{
            return false;
        }
    }

    /**
     * These device checks compare the build channel name, not the hardware manufacturer.
     */
    public static boolean isOppoDevice() {
        return "oppo".equals(AppUtils.getChannel(MyApp.getContext()));
    }

    public static boolean isHuaweiDevice() {
        return "huawei".equals(AppUtils.getChannel(MyApp.getContext()));
    }

    public static boolean isHonorDevice() {
        return "honor".equals(AppUtils.getChannel(MyApp.getContext()));
    }

    public static boolean isOppoAdWorkingTime() {
        if("1".equals(AppConfigPrefs.getConfig("ad_control_oppo_working_time"))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHuaweiAdWorkingTime() {
        if("1".equals(AppConfigPrefs.getConfig("ad_control_huawei_working_time"))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHonorAdWorkingTime() {
        if("1".equals(AppConfigPrefs.getConfig("ad_control_honor_working_time"))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isServerWorkTime() {
        if("1".equals(AppConfigPrefs.getConfig("server_work_time"))) {
            return true;
        } else {
            return false;
        }
    }
}
