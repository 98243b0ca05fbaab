/*
 * Implements CryptoBridgeApi by passing every call unchanged to the matching static method of
 * com.coke.ParamCodec, so encoding behaviour and null handling depend entirely on that class.
 */
package com.dallara.shadow.impl;

import sdk.core.base.api.CryptoBridgeApi;

import java.util.Map;

/** 将 {@link CryptoBridgeApi} 代理到 {@code com.coke.ParamCodec} 的默认实现。 */
public class CryptoBridge implements CryptoBridgeApi {
    @Override
    public String encode(String plainText) {
        return com.coke.ParamCodec.encode(plainText);
    }

    @Override
    public String decode(String encodedParam) {
        return com.coke.ParamCodec.decode(encodedParam);
    }

    @Override
    public Map<String, String> encodeParams(Map<String, String> rawParams) {
        return com.coke.ParamCodec.encodeParams(rawParams);
    }

    @Override
    public Map<String, String> decodeParams(String encodedParams) {
        return com.coke.ParamCodec.decodeParams(encodedParams);
    }
}
