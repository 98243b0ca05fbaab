/*
 * Contract for reading a server error's code and text fields, plus an emptiness test and a
 * combined display message.
 */
package com.brivelin.sixfootMax.base.net.response;

public interface IResponseError {
    String getDescription();

    void setDescription(String description);

    String getMessage();

    /**
     * 判断是什么都拿不到，或者干脆就是空字符串
     */
    boolean isEmptyError();

    String getHint();

    String getErrorMessage();

    String getError();

    int getErrorCode();
}
