/*
 * Routes ad events to the host listener and the ad session. dispatch matches the event code
 * against a fixed chain of codes. For the matching code it calls the listener method, when a
 * listener is set, and then the session's report method. Codes without a branch of their own go to
 * reportEvent. Every task and view listener here sends its events through this one method, so the
 * order of dispatch calls is the order in which the session receives reports.
 */
package com.dallara.fs.adplay;

import android.text.TextUtils;

import com.dallara.fs.core.AdSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdEventDispatcher {
    /**
     * Must be set before dispatch or any getter runs, since each of them dereferences it without a
     * check.
     */
    public AdSession ad;
    /**
     * May be null; dispatch then only reports to the session.
     */
    public AdEventListener listener;
    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";
    public static final String CODE_8 = "8";
    public static final String CODE_9 = "9";
    public static final String CODE_10 = "10";
    public static final String CODE_11 = "11";
    public static final String CODE_12 = "12";
    public static final String CODE_13 = "13";
    public static final String CODE_14 = "14";
    public static final String CODE_15 = "15";
    public static final String CODE_16 = "16";
    public static final String CODE_17 = "17";
    public static final String CODE_18 = "18";
    public static final String CODE_19 = "19";
    public static final String CODE_20 = "20";
    public static final String CODE_21 = "21";
    public static final String CODE_22 = "22";
    public static final String CODE_23 = "23";
    public static final String CODE_24 = "24";
    public static final String CODE_25 = "25";
    public static final String CODE_26 = "26";
    public static final String CODE_27 = "27";
    public static final String CODE_28 = "28";
    public static final String CODE_29 = "29";
    public static final String CODE_30 = "30";
    public static final String CODE_31 = "31";
    public static final String CODE_32 = "32";
    public static final String CODE_33 = "33";
    public static final String CODE_34 = "34";
    public static final String CODE_35 = "35";
    public static final String EVENT_TICK = "tick";
    public static final String EVENT_LANDING_PAGE_CLOSE = "landing_page_close";
    public static Set<String> reportableTypes = new HashSet<>();
    public final Map<String, Boolean> flags = new HashMap<>();

    static {
        reportableTypes.add("1");
        reportableTypes.add("2");
        reportableTypes.add("3");
        reportableTypes.add("4");
        reportableTypes.add("5");
        reportableTypes.add("6");
        reportableTypes.add("7");
        reportableTypes.add("12");
        reportableTypes.add("32");
        reportableTypes.add("33");
        reportableTypes.add(EVENT_LANDING_PAGE_CLOSE);
    }

    public AdEventDispatcher(AdSession adSession, AdEventListener adEventListener) {
        this.ad = adSession;
        this.listener = adEventListener;
    }

    /**
     * dispatch calls onAdShow, onVideoComplete, onAdClick, onReward and onAdClose on this
     * interface, each right before the matching session report.
     */
    public interface AdEventListener {
        void onAdClose();

        void onReward(int amount);

        void onAdClick();

        void onAdShow();

        void onVideoComplete();

        void onVideoError();
    }

    public AdSession getAd() {
        return this.ad;
    }

    /**
     * A null event, or one with a null or empty code, is ignored with no report. In every branch
     * that has a listener call, the listener runs before the session report.
     */
    public void dispatch(AdEvent adEvent) {
        if (adEvent == null) {
            return;
        }
        String code = adEvent.getCode();
        // TextUtils.isEmpty treats null and the empty string alike, so either one skips every
        // branch.
        if (!TextUtils.isEmpty(code)) {
            if (CODE_1.equals(code)) {
                if (this.listener != null) {
                    this.listener.onAdShow();
                }
                // Code 1 needs clickInfo to be set. ShowEventTask fills it with the container's
                // width and height; a code 1 event without it would throw here.
                this.ad.reportShow(adEvent.clickInfo.getWidth(), adEvent.clickInfo.getHeight());
            } else if (CODE_7.equals(code)) {
                if (this.listener != null) {
                    this.listener.onVideoComplete();
                }
                this.ad.reportVideoComplete(adEvent.progress);
            } else if (CODE_33.equals(code)) {
                this.ad.reportPlayEnd(adEvent.progress);
            } else if (CODE_17.equals(code)) {
                if (this.listener != null) {
                    this.listener.onAdClick();
                }
                // The click is reported first, and only then is the session marked as clicked.
                this.ad.reportClick(adEvent.clickInfo);
                this.ad.setClicked(true);
            } else if (CODE_12.equals(code)) {
                if (this.listener != null) {
                    // The amount comes from the event's reward field, which is 0 unless the sender
                    // set it.
                    this.listener.onReward(adEvent.reward);
                }
                this.ad.reportReward(adEvent.progress);
            } else if (CODE_10.equals(code)) {
                if (this.listener != null) {
                    this.listener.onAdClose();
                }
                this.ad.reportClose(adEvent.progress);
            } else if (CODE_3.equals(code)) {
                // CountdownTask sends code 3 when the first quartile threshold, 0, is passed, so
                // the first quartile is reported as the start.
                this.ad.reportStart(adEvent.progress);
            } else if (EVENT_TICK.equals(code)) {
                this.ad.reportTick(adEvent.progress);
            } else if (CODE_8.equals(code)) {
                this.ad.reportPause(adEvent.progress);
            } else if (CODE_9.equals(code)) {
                this.ad.reportResume(adEvent.progress);
            } else {
                // Everything else goes here with the whole event, including quartile codes 4 to 6
                // and codes 8 and 9 from other senders only when they take no earlier branch.
                this.ad.reportEvent(adEvent);
            }
        }
    }

    /**
     * These getters forward to the session and need ad to be set.
     */
    public String getAdId() {
        return this.ad.getAdId();
    }

    public String getAdTitle() {
        return this.ad.getAdTitle();
    }

    public String getAdDescription() {
        return this.ad.getAdDescription();
    }
}
