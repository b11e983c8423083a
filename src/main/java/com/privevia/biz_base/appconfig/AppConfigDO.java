package com.privevia.biz_base.appconfig;

/**
 * 应用配置项, config_value 为 json 字符串
 */
public class AppConfigDO {
    public String config_key;
    public String config_value;
}
