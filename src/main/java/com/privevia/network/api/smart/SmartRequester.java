package com.privevia.network.api.smart;

/**
 * 同 SmartApi
 */
public class SmartRequester extends SmartApi {
}
