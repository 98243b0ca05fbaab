/*
 * Named HTTP settings, each holding its value as an Object, so callers must cast the result of
 * getValue. allValues returns a new array in declaration order.
 */
package com.brivelin.sixfootMax.base.net.http;

@SuppressWarnings("unused")
public enum HttpParameter {

    /**
     * Holds the Integer 10.
     */
    COLLECT_REQUEST_QUANTITY    (10),
    /**
     * Holds the Integer 3.
     */
    REQUEST_RETRY_COUNT         (3)
    ;

    private final Object    mParameter;

    HttpParameter(Object parameter) {
        this.mParameter = parameter;
    }

    public static HttpParameter[] allValues() {
        return new HttpParameter[] {
                COLLECT_REQUEST_QUANTITY,
                REQUEST_RETRY_COUNT
        };
    }

    public Object getValue() {
        return mParameter;
    }
}
