/*
 * Plain error model with public fields and accessors for a server error: a numeric code plus
 * error, description, hint and message strings. getErrorMessage picks the text to show, preferring
 * message, then error, then an empty string, and isEmptyError reports when neither of those two
 * has text.
 */
package com.brivelin.sixfootMax.base.net.response;

import com.brivelin.sixfootMax.utils.CheckHelper;

public class BaseMaxResponseError implements IResponseError {
    public int errorCode;
    public String error;
    public String description;
    public String hint;
    public String message;

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isEmptyError() {
        // Only message and error count, so an error with just a hint, description or errorCode set
        // is still empty.
        return CheckHelper.isStringEmpty(getMessage()) && CheckHelper.isStringEmpty(getError());
    }

    @Override
    public String getHint() {
        return hint;
    }

    /**
     * 优先message错误信息, error错误信息次之
     *
     * @return 服务器返回的错误信息
     */
    @Override
    public String getErrorMessage() {
        // E.g. message "" and error "timeout" gives "timeout"; both null gives "".
        if (!CheckHelper.isStringEmpty(getMessage())) {
            return getMessage();
        }
        if (!CheckHelper.isStringEmpty(getError())) {
            return getError();
        }
        return "";
    }

    public String getRawMessage() {
        return message;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
