/*
 * Holds the content of a possible popup: a message, ok and cancel button texts, a URL and a
 * canpopup flag, each stored and returned unchanged.
 */
package com.brivelin.sixfootPro.beans;

public class TripCheckPresent {
    private String cancel_button_txt;
    /**
     * Defaults to false; nothing here links it to the other fields, so message and button texts
     * may be filled while canpopup stays false.
     */
    private boolean canpopup;
    private String message;
    private String ok_button_txt;
    private String url;

    public String getCancel_button_txt() {
        return cancel_button_txt;
    }

    public void setCancel_button_txt(String cancel_button_txt) {
        this.cancel_button_txt = cancel_button_txt;
    }

    public boolean isCanpopup() {
        return canpopup;
    }

    public void setCanpopup(boolean canpopup) {
        this.canpopup = canpopup;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOk_button_txt() {
        return ok_button_txt;
    }

    public void setOk_button_txt(String ok_button_txt) {
        this.ok_button_txt = ok_button_txt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
