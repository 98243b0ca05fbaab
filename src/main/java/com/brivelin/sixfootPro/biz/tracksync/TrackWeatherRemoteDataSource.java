/*
 * Fetches weather for a coordinate as a map, and the result may be null.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrackWeatherRemoteDataSource {
   @Nullable
   Map<String, Object> fetchWeather(@NotNull TrackWeatherCoordinate coordinate);
}
