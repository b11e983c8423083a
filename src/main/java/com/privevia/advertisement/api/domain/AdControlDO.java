/*
 * Public-field record of one ad switch: key, value and channel.
 */
package com.privevia.advertisement.api.domain;

/**
 * 广告开关配置项, "0" 为关闭
 */
public class AdControlDO {
    public String config_key;
    public String config_value;
    public String config_channel;
}
