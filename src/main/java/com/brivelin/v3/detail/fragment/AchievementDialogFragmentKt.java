/*
 * Splits free-form display texts for distance, duration and altitude into value/unit pairs for a
 * TrackAchievement. The achievement also keeps the untouched texts and the track id. Each field is
 * parsed on its own, and unreadable input falls back to "0" instead of throwing.
 */
package com.brivelin.v3.detail.fragment;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class AchievementDialogFragmentKt {

    /**
     * Plain alias that forwards all four texts unchanged to createAchievement.
     */
    public static final TrackAchievement achievementOf(String distanceText, String timeText, String altitudeText, String trackId) {
        return createAchievement(distanceText, timeText, altitudeText, trackId);
    }

    public static final TrackAchievement createAchievement(String distanceText, String timeText, String altitudeText, String trackId) {
        String distance = StringsKt.trim((CharSequence) distanceText).toString();
        Regex regex = new Regex("\\s+");
        String distanceValue;
        String distanceUnit;
        // "12.5 km" splits into value "12.5" and unit "km". "12.5km" has no space, so non-digit,
        // non-dot characters are stripped to "12.5" and the unit defaults to "km". An empty text
        // splits into one empty part and also takes the stripping path.
        List parts = regex.split(distance, 0);
        if (parts.size() >= 2) {
            distanceValue = (String) parts.get(0);
            distanceUnit = (String) parts.get(1);
        } else {
            distanceValue = new Regex("[^0-9.]").replace(distance, "");
            distanceUnit = "km";
        }
        String formattedTime = StringsKt.trim((CharSequence) timeText).toString();
        // The duration is read as H:M:S, and any missing or non-numeric part counts as 0. This
        // means "5:30" is taken as 5 hours 30 minutes, not minutes and seconds.
        List parts2 = StringsKt.split(formattedTime, new String[]{":"}, false, 0);
        String hoursText = (String) CollectionsKt.getOrNull(parts2, 0);
        int hours = 0;
        Integer parsedHours = hoursText != null ? StringsKt.toIntOrNull(hoursText) : null;
        if (parsedHours != null) {
            hours = parsedHours.intValue();
        }
        String minutesText = (String) CollectionsKt.getOrNull(parts2, 1);
        int minutes = 0;
        Integer parsedMinutes = minutesText != null ? StringsKt.toIntOrNull(minutesText) : null;
        if (parsedMinutes != null) {
            minutes = parsedMinutes.intValue();
        }
        String timeValue;
        String timeUnit;
        // Examples: "01:23:45" gives value "1" with unit "h 23m"; "00:05:10" gives "5" with "min",
        // dropping the seconds; "00:00:42" gives "42" with "s".
        if (hours > 0) {
            timeValue = String.valueOf(hours);
            timeUnit = "h " + minutes + "m";
        } else if (minutes > 0) {
            timeValue = String.valueOf(minutes);
            timeUnit = "min";
        } else {
            String seconds = (String) CollectionsKt.getOrNull(parts2, 2);
            Integer parsedSeconds = seconds != null ? StringsKt.toIntOrNull(seconds) : null;
            timeValue = parsedSeconds != null ? String.valueOf(parsedSeconds.intValue()) : "0";
            timeUnit = "s";
        }
        String alt = StringsKt.trim((CharSequence) altitudeText).toString();
        String altitudeValue;
        String altitudeUnit;
        // Only digits and dots survive, so a sign is lost: "-35 m" becomes "35". The unit is
        // always "m", whatever the text said.
        String altitudeDigits = new Regex("[^0-9.]").replace(alt, "");
        if (altitudeDigits.length() > 0) {
            altitudeValue = altitudeDigits;
            altitudeUnit = "m";
        } else {
            altitudeValue = "0";
            altitudeUnit = "m";
        }
        // Only an empty distance is replaced. A whitespace-split value such as "abc" in "abc km"
        // passes through as is.
        if (distanceValue.length() == 0) {
            distanceValue = "0";
        }
        if (timeValue.length() == 0) {
            timeValue = "0";
        }
        return new TrackAchievement(distanceText, timeText, altitudeText, trackId, distanceValue, distanceUnit, timeValue, timeUnit, altitudeValue, altitudeUnit);
    }
}
