/*
 * Holds the user service's base address as one constant.
 */
package com.privevia.user.api;

/**
 * 用户服务地址
 */
public class ApiConfig {
    public static final String BASE_URL = "http://user.api.example";
}
