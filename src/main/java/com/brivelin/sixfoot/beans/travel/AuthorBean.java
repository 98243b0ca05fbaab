/*
 * Holds an author's id, name and head image, and builds a SelectDate that covers the whole of the
 * next calendar month. The result depends on the current time and the default time zone used by
 * Calendar.getInstance.
 */
package com.brivelin.sixfoot.beans.travel;

import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.sixfoot.utils.LogUtils;

import java.io.Serializable;
import java.util.Calendar;

public class AuthorBean implements Serializable {
  public String id;
  public String name;

  public String head_img;

  //设置nextRange
  public SelectDate prepareNextMonthRange() {
    // Returns seconds from 00:00:00 on the first of next month to 23:59:59 on its last day. For a
    // call on 31 January, the label is "2 月", the range begins on 1 Feb and ends on 28 or 29 Feb.
    SelectDate selectDate = new SelectDate();
    Calendar cd = Calendar.getInstance();
    int all_mon = cd.get(Calendar.MONTH);
    // Calendar.MONTH is 0-based, so adding 2 gives next month's 1-based number. In December the
    // month is 11 and 11 + 2 is 13, so 10 is subtracted instead, giving 1.
    int month_sel = all_mon + 2 > 12 ? cd.get(Calendar.MONTH) - 10 : cd.get(Calendar.MONTH) + 2;
    cd.add(Calendar.MONTH, 0);
    cd.set(Calendar.DATE, 1);//设置为1号,当前日期既为本月第一天
    cd.set(Calendar.HOUR_OF_DAY, 0);//设置为0点
    cd.set(Calendar.MINUTE, 0);//设置为0分
    cd.set(Calendar.SECOND, 0);//设置为0秒
    selectDate.date = "" + (month_sel) + " 月";
    cd.add(Calendar.MONTH, 1);//月+1
    // Milliseconds are never reset, but the integer division by 1000 drops them, so the begin time
    // falls on a whole second.
    long begintime = cd.getTimeInMillis() / 1000;
    selectDate.beginTime = begintime;
    LogUtils.log("+begintime+ " + begintime + "   day: " + 4 + DataUtils.formatDate(begintime * 1000));
    Calendar ca = Calendar.getInstance();
    // Adding a month clamps the day, e.g. Jan 31 becomes Feb 28 or 29.
    ca.add(Calendar.MONTH, 1);//月+1
    ca.set(Calendar.DATE, ca.getActualMaximum(Calendar.DATE));//设置为该月最后一天
    ca.set(Calendar.HOUR_OF_DAY, 23);
    ca.set(Calendar.MINUTE, 59);
    ca.set(Calendar.SECOND, 59);
    long end_time = ca.getTimeInMillis() / 1000;
    selectDate.endTime = end_time;
    LogUtils.log("+endtime: + " + end_time + "   day: " + DataUtils.formatDate(end_time * 1000) + "  now" + System.currentTimeMillis());
    return selectDate;
  }
}
