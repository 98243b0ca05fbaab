/*
 * Saves and loads weather maps per local track id and supplies the coordinate to fetch weather
 * for; saving reports its success as a boolean.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrackWeatherStore {
   boolean saveWeather(long localTrackId, @NotNull Map<String, ? extends Object> weather);

   @NotNull
   Map<String, Object> loadWeather(long localTrackId);

   @Nullable
   TrackWeatherCoordinate getWeatherCoordinate(long localTrackId);
}
