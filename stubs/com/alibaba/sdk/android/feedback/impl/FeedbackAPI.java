/* Stand-in for Alibaba feedback (com.alibaba.sdk.android.feedback, not served): replaces the
 * feedback client. There is no feedback service: no screen opens, the unread count errs. */
package com.alibaba.sdk.android.feedback.impl;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
    public static final int ERROR_NO_SERVICE = -1;

    public static void openFeedbackActivity() {}

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback != null) callback.onError(ERROR_NO_SERVICE, "feedback service not available");
    }
}
