/*
 * Turns a View click into a call on a Listener, with a position fixed at construction, so one
 * Listener can serve many views and tell them apart by that number.
 */
package com.brivelin.sixfoot.generated.callback;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public final class OnClickListener implements android.view.View.OnClickListener {
  public final Listener listener;

  public final int position;

  public OnClickListener(Listener listener, int position) {
    this.listener = listener;
    this.position = position;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(android.view.View view) {
    // The enter and exit calls bracket only the listener call; if onItemClick throws, the exit and
    // tracking calls are skipped.
    NBSActionInstrumentation.onClickEventEnter(view);
    listener.onItemClick(position, view);
    NBSActionInstrumentation.onClickEventExit();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  public interface Listener {
    void onItemClick(int position, android.view.View view);
  }
}
