/*
 * Stores one track's weather report as a Realm row in which every field is text. Readings such as
 * temperature and humidity therefore come back as strings that callers must parse, and any field
 * left unset reads as null. The row has no primary key and is found only through the link that
 * points at it.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;

/**
 * Realm row for the weather at a track's start, linked from RMTrackTable.weatherTable.
 */
public class RMWeatherTable extends RealmObject {

    private String province;

    private String city;

    private String adcode;

    private String weather;

    /**
     * Text, not a number: the setter stores whatever string it is given, including one that can't
     * be parsed.
     */
    private String temperature;

    private String winddirection;

    private String windpower;

    private String humidity;

    private String reporttime;

    /**
     * JSON text kept next to the flat fields; nothing in this class parses it or keeps it in step
     * with them.
     */
    private String v5PayloadJson;

    public RMWeatherTable() {
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWinddirection() {
        return winddirection;
    }

    public void setWinddirection(String winddirection) {
        this.winddirection = winddirection;
    }

    public String getWindpower() {
        return windpower;
    }

    public void setWindpower(String windpower) {
        this.windpower = windpower;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getReporttime() {
        return reporttime;
    }

    public void setReporttime(String reporttime) {
        this.reporttime = reporttime;
    }

    public String getV5PayloadJson() {
        return v5PayloadJson;
    }

    public void setV5PayloadJson(String v5PayloadJson) {
        this.v5PayloadJson = v5PayloadJson;
    }

}
