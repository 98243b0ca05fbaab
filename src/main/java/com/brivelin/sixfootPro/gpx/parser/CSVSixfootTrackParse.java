package com.brivelin.sixfootPro.gpx.parser;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfootPro.models.RMGpsPointTable;

import de.siegmar.fastcsv.reader.CsvReader;
import de.siegmar.fastcsv.reader.CsvRow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless singleton holder, used through INSTANCE.
 * Reads a track as ExportSixFootCSVUtils writes it: one row per point, time in seconds, latitude,
 * longitude, altitude, speed; the rows are stored as one imported track.
 */
@StabilityInferred(
   parameters = 1
)
public final class CSVSixfootTrackParse {
   public static final int $stable = 0;
   @NotNull
   public static final CSVSixfootTrackParse INSTANCE = new CSVSixfootTrackParse();

   /** Returns the ids of the stored tracks; empty when the file holds no rows. */
   @NotNull
   public final List<Long> parseCSV(@Nullable Context context, @NotNull File file) throws IOException {
      List<RMGpsPointTable> points = new ArrayList<>();
      for (CsvRow row : new CsvReader().read(file, StandardCharsets.UTF_8).getRows()) {
         RMGpsPointTable point = new RMGpsPointTable();
         point.setTime(Long.parseLong(row.getField(0)));
         point.setLatitude(Double.parseDouble(row.getField(1)));
         point.setLongitude(Double.parseDouble(row.getField(2)));
         point.setAltitude(Double.parseDouble(row.getField(3)));
         point.setSpeed(Float.parseFloat(row.getField(4)));
         points.add(point);
      }
      if (points.isEmpty()) {
         return new ArrayList<>();
      }
      return new GpxSixfootTrackParser(context, file.getName(), 3, null, null, false).saveLine(points);
   }
}
