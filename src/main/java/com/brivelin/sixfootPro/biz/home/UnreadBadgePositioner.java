/*
 * Runnable that places the unread-count badge beside the "mine" tab from on-screen positions and
 * widths, so the views must already be laid out.
 */
package com.brivelin.sixfootPro.biz.home;

class UnreadBadgePositioner implements Runnable
{
    final ProMainActivity activity;

    UnreadBadgePositioner(final ProMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        //视图尚未绑定时不执行
        if(null == activity.tabLvyeEvent)
            return;
        int[] location = new int[2];
        //根据“我的”Tab在屏幕上的位置摆放未读数角标
        activity.tabMine.getLocationOnScreen(location);
        // Example: the "mine" tab's left edge is 540 px on screen, the event tab is 180 px wide
        // and the badge is 40 px wide, so x = 540 + 90 + 20 = 650.
        activity.unreadNum.setX(location[0] + (activity.tabLvyeEvent.getWidth() / 2) + (activity.unreadNum.getWidth() / 2));
        // Moves the badge down by half its own height, using >> 1 to halve it: a 25 px badge moves
        // 12 px.
        activity.unreadNum.setTranslationY(activity.unreadNum.getHeight() >> 1);
    }
}
