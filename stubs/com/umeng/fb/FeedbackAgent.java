/* Stand-in for Umeng feedback (com.umeng.fb, not served): replaces the feedback client. There is no
 * feedback service here, so no feedback screen opens. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {}

    public void startFeedbackActivity() {}
}
