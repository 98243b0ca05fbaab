/*
 * Holds a single token string with no logic.
 */
package com.belvivex.yuebanlib.model;

/**
 * 融云Token
 */
public class YBToken {

    public String token;

}
