/*
 * Lists the share targets, each with a numeric type and a display name, and maps a type to its
 * icon resource and back to its constant.
 */
package com.privevia.share;

public enum ShareChannel {
    TIMELINE(1, "朋友圈"),
    SESSION(2, "微信好友"),
    WEIBO(3, "微博"),
    QQ(4, "QQ"),
    QZONE(5, "Q空间");

    private final String name;
    private final int type;

    /**
     * Public and mutable, and each constant exists once, so a value stored here is seen by every
     * user of that constant.
     */
    public ShareEntity entry;

    ShareChannel(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int drawable() {
        switch (type) {
            case 1:
                return R.drawable.ic_share_timeline;
            case 2:
                return R.drawable.ic_share_session;
            case 3:
                return R.drawable.ic_share_weibo;
            case 4:
                return R.drawable.ic_share_qq;
            case 5:
                return R.drawable.ic_share_qzone;
        }
        // Not reached for the five constants, because their types 1 to 5 are all covered above.
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Searches by type. An unknown type falls back to TIMELINE, so from(9) returns TIMELINE rather
     * than null.
     */
    public static ShareChannel from(int type) {
        for (ShareChannel channel: values()) {
            if (channel.type == type) {
                return channel;
            }
        }
        return TIMELINE;
    }
}
