/*
 * Eagerly created singleton, reached through getInstance, that holds a list of Location objects
 * sized for 5 entries; addLocation receives fixes but leaves that list unchanged.
 */
package com.brivelin.sixfoot.utils;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class DenoiseUtils {

    private static final int MAX_POINTS = 8;
    private static final int INITIAL_CAPACITY = 5;
    private static DenoiseUtils instance = new DenoiseUtils();//单例

    private final List<Location> locations = new ArrayList<>(INITIAL_CAPACITY);

    public static DenoiseUtils getInstance(){
        return instance;
    }

    private DenoiseUtils(){}

    public void addLocation(Location l){
        // 目前不做处理
    }
}
