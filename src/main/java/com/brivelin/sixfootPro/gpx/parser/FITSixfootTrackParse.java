package com.brivelin.sixfootPro.gpx.parser;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.garmin.fit.FitDecoder;
import com.garmin.fit.RecordMesg;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless singleton holder, used through INSTANCE.
 * Reads the record messages of a FIT activity file (Garmin FIT SDK) as one imported track;
 * records without a position (no GPS fix yet) are skipped.
 */
@StabilityInferred(
   parameters = 1
)
public final class FITSixfootTrackParse {
   public static final int $stable = 0;
   @NotNull
   public static final FITSixfootTrackParse INSTANCE = new FITSixfootTrackParse();

   /** FIT positions are semicircles: 2^31 of them make 180 degrees. */
   private static final double DEGREES_PER_SEMICIRCLE = 180.0 / 2147483648.0;

   /** Returns the ids of the stored tracks; empty when the file holds no positioned record. */
   @NotNull
   public final List<Long> parseFIT(@Nullable Context context, @NotNull File file) throws IOException {
      List<RMGpsPointTable> points = new ArrayList<>();
      try (InputStream input = new FileInputStream(file)) {
         for (RecordMesg record : new FitDecoder().decode(input).getRecordMesgs()) {
            if (record.getPositionLat() == null || record.getPositionLong() == null) {
               continue;
            }
            RMGpsPointTable point = new RMGpsPointTable();
            point.setLatitude(record.getPositionLat() * DEGREES_PER_SEMICIRCLE);
            point.setLongitude(record.getPositionLong() * DEGREES_PER_SEMICIRCLE);
            if (record.getTimestamp() != null) {
               point.setTime(record.getTimestamp().getDate().getTime());
            }
            Float altitude = record.getEnhancedAltitude() != null ? record.getEnhancedAltitude() : record.getAltitude();
            if (altitude != null) {
               point.setAltitude(altitude);
            }
            Float speed = record.getEnhancedSpeed() != null ? record.getEnhancedSpeed() : record.getSpeed();
            if (speed != null) {
               point.setSpeed(speed);
            }
            points.add(point);
         }
      }
      if (points.isEmpty()) {
         return new ArrayList<>();
      }
      return new GpxSixfootTrackParser(context, file.getName(), 3, null, null, false).saveLine(points);
   }
}
