/*
 * Fixed list of permissions, each holding the display title and description given to its
 * constructor. The getters return them unchanged, and the declaration order is the enum order.
 */
package com.privevia.assemble.permission2;

/**
 * The permissions PermissionOpenDialogActivity can list, each with its row title and description.
 */
public enum PermissionType {
    TOAST("悬浮通知", "允许应用显示通知提示"),
    AUTO_START("自启动", "允许应用在后台自动启动"),
    LOCK_SCREEN_SHOW("锁屏显示", "允许应用在锁屏界面显示"),
    SYSTEM_SETTINGS("修改系统设置", "允许应用修改系统设置"),
    NOTIFICATION_LISTEN("通知使用权", "允许应用读取通知"),
    BACKGROUND_SHOW("后台弹出界面", "允许应用在后台弹出界面"),
    CALL_LOG("通话记录", "允许应用读写通话记录"),
    STORAGE("存储", "允许应用读写手机存储"),
    CONTACT("通讯录", "允许应用读写通讯录"),
    ANSWER_PHONE("接听电话", "允许应用接听电话"),
    LOCATION("位置", "允许应用获取位置信息"),
    PHONE_STATE("电话状态", "允许应用读取手机状态");

    /**
     * Row text, set once by the constructor.
     */
    private final String title;
    private final String desc;

    PermissionType(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
