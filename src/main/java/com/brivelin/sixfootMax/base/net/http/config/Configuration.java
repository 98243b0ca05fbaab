/*
 * Keys for the service map in SixfootConfiguration. allValues returns a new array on every call,
 * so callers may change it freely.
 */
package com.brivelin.sixfootMax.base.net.http.config;

/**
 * 配置
 */
public enum Configuration {

    APPLICATION_CONTEXT,
    API_SERVICE,
    HTTP_API_SERVICE
    ;

    Configuration() {

    }

    public static Configuration[] allValues() {
        return new Configuration[] {
                APPLICATION_CONTEXT,
                API_SERVICE,
                HTTP_API_SERVICE
        };
    }
}
