/* Stand-in for Alibaba feedback (com.alibaba.sdk.android.feedback, not served): replaces the
 * feedback client. There is no feedback service: no screen opens, the unread count errs. */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
