/*
 * Writes a fixed progress message to the upgrade screen's textView: the 55% text when justPoi is
 * set, the 5% text otherwise; a null textView skips the update.
 */
package com.brivelin.sixfoot.activity;

class UpgradeTrackProgressRunnable implements Runnable {
  final UpgradeTrackActivity activity;
  UpgradeTrackProgressRunnable(UpgradeTrackActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    if (activity.textView == null) {
      return;
    }
    if (activity.justPoi) {
      activity.textView
          .setText("正在更新数据,请稍等\n大概需要1分钟\n已完成 55%");
    } else {
      activity.textView
          .setText("正在更新数据,请稍等\n大概需要1到3分钟\n已完成 5%");
    }
  }
}
