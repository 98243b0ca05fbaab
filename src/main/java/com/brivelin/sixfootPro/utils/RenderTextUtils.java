/*
 * Fills the four icon text views of a footprint card (coordinates, place name, elevation, time).
 * Each view gets a string resource that pairs an icon glyph with the text. The data comes either
 * from a server detail or from a local Realm row. Both overloads format the same fields, but they
 * differ in how they handle the time and a missing place name.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.utils.LocationUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;

import java.util.Locale;

public class RenderTextUtils {

    public static void renderFootprintBasicInfo(Context context, IconFontTextView tvLatAndLng,
                             IconFontTextView tvPlaceNameInfo,
                             IconFontTextView tvElevationInfo,
                             IconFontTextView tvFootprintTime,
                             ResponseFootprintDetail detail) {
        tvLatAndLng.setTextWithIcon(context.getString(R.string.iconLocationWithText,
                String.format(Locale.getDefault(), "%s",
                        LocationUtils.formatCoordinates(detail.latitude, detail.longitude))));

        tvPlaceNameInfo.setTextWithIcon(context.getString(R.string.iconLocationNameWithText
                , detail.place_name));

        tvElevationInfo.setTextWithIcon(context.getString(R.string.iconElevationWithText
                , TrackDataFormater.formatElevation(detail.elevation)));

        // occurtime is taken as seconds; the long literal 1000L makes the millisecond product a
        // long.
        String dateTimeStr = DateTimeUtils.getYYYYMMDDHHMMDateTime(detail.occurtime * 1000L);

        tvFootprintTime.setTextWithIcon(context.getString(R.string.iconTimeWithText, dateTimeStr));
    }

    public static void renderFootprintBasicInfo(Context context, IconFontTextView tvLatAndLng,
                                                IconFontTextView tvPlaceNameInfo,
                                                IconFontTextView tvElevationInfo,
                                                IconFontTextView tvFootprintTime,
                                                RMFootprintTable detail) {
        tvLatAndLng.setTextWithIcon(context.getString(R.string.iconLocationWithText,
                String.format(Locale.getDefault(), "%s",
                        LocationUtils.formatCoordinates(detail.getLatitude(), detail.getLongitude()))));

        String elevation = TrackDataFormater.formatElevation(detail.getAltitude());

        tvElevationInfo.setTextWithIcon(context.getString(R.string.iconElevationWithText, elevation));

        String tempPlaceName = detail.getAddress();
        // A null address becomes "" so the formatted resource shows nothing instead of the text
        // "null".
        if (tempPlaceName == null) {
            tempPlaceName = "";
        }
        tvPlaceNameInfo.setTextWithIcon(context.getString(R.string.iconLocationNameWithText
                , tempPlaceName));

        // The local row's time goes straight to formatStartEndDate, with no
        // seconds-to-milliseconds step as in the server overload.
        String occurtime = TrackDataFormater.formatStartEndDate(detail.getTime());

        tvFootprintTime.setTextWithIcon(context.getString(R.string.iconTimeWithText,
                occurtime));
    }
}
