/*
 * Converts downloaded route records into Track objects and stores them in the local database,
 * linking each to a find-list entry that carries a status. importRoutes maps the routes with
 * toTrackList, then saveTracks looks each one up by service id. A new one is inserted with a new
 * find entry. An existing one is updated, partly or fully depending on its stored track_source,
 * and its find entry is updated or added. Lookups and writes go through the database held by the
 * PoiManager.
 */
package com.brivelin.sixfoot.newepoch.utils;

import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.find.FindTrack;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.module.dto.ChoicenessRoute;
import com.brivelin.sixfoot.utils.LogAbout;
import com.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Route2TrackUtils
{
    private static final String TAG = Log.getTag(Route2TrackUtils.class, false);

    /**
     * 
     * Description:通过service_id返回Track 如果不存在则返回null
     * 
     * @param serviceId
     * @param database
     */
    private static Track loadTrackByServiceId(long serviceId, PoiManager database)
    {
        // Returns a Track filled only with the row id, service id and source of the first matching
        // row, or null when no row matches; its other fields stay at Track's defaults.
        Track mTrack = null;
        Cursor cursor = database.getDatabase().getTrackByServiceId(serviceId);
        if (cursor.moveToFirst())
        {
            long trackId = cursor.getLong(cursor.getColumnIndex("trackid"));
            long service_id = cursor.getLong(cursor.getColumnIndex("service_id"));
            int track_source = cursor.getInt(cursor.getColumnIndex("track_source"));
            mTrack = new Track();
            mTrack.setTrackId(trackId);
            mTrack.service_id = service_id;
            mTrack.track_source = track_source;
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return mTrack;
    }

    public static Track toTrack(ChoicenessRoute route)
    {
        // route.id goes to the constructor, while route.trip_id becomes service_id, the key
        // saveTracks uses to match stored rows.
        Track track = new Track(route.id);
        track.Name = route.name;
        // The activity name becomes its index in the items_track_activity_values array, with 0 for
        // a name not found. For example, a name at position 2 gives Activity = 2.
        @SuppressWarnings("deprecation")
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(SixfootApp.getContext(),
            R.array.items_track_activity_values, android.R.layout.simple_spinner_item);
        track.Activity = (adapter.getPosition(route.activity) == -1) ? 0 : adapter.getPosition(route.activity);
        track.Distance = route.distance;
        // duration arrives as a string, so a non-numeric value throws NumberFormatException.
        track.Duration = Double.parseDouble(route.duration);
        // occurtime is in seconds and is multiplied by 1000 for Date's milliseconds, so 1500000000
        // becomes 1500000000000 ms.
        track.Date = new Date(route.occurtime * 1000);// 创建时间如记录时间
        track.Isupload = 0;
        track.track_last_update = route.track_last_update;
        track.info_last_update = route.info_last_update;
        track.edit_timestamp = route.edit_timestamp;

        // Source 0 is neither 1 nor 3, the stored values that saveTracks treats specially.
        track.track_source = 0;
        track.service_id = route.trip_id;

        track.creator = route.creator;
        track.creator_id = route.creator_id;
        track.difficulty = route.difficulty;

        track.activity_str = route.activity;
        track.creator_avatar = route.avatar;
        track.view_times = route.view_times;
        track.timezone = route.timezone;
        track.create_timestamp = route.create_time;
        track.simplyfile_download_path = route.simplyfile_download_path;

        return track;
    }

    public static List<Track> toTrackList(List<ChoicenessRoute> routes)
    {
        // A null list returns null, while an empty list returns an empty list.
        if (routes != null)
        {
            List<Track> tracks = new ArrayList<Track>();
            for (ChoicenessRoute route : routes)
            {
                tracks.add(toTrack(route));
            }
            return tracks;
        }

        return null;
    }

    /**
     * Description:向tracks表以及find_tab表中保存格式化后的Trail数据
     * 
     * @param t
     * @param mDatabase
     * @param cTabFlag
     * @param status
     */
    private static void saveTracks(List<Track> t, PoiManager mDatabase, int cTabFlag, int status)
    {
        mDatabase.clearPoints();

        LogAbout.logInfo("Route2TrackUtils", "轨迹条数:" + t.size());

        for (int i = 0; i < t.size(); ++i)
        {
            // 检查数据库中是否有相同的service_id,提取其中的数据
            Track mTrack = loadTrackByServiceId(t.get(i).service_id, mDatabase);
            LogAbout.logInfo("Route2TrackUtils", "service_id:<" + t.get(i).service_id + ">");

            FindTrack findTrack = new FindTrack();
            // Each find entry gets the current time and the caller's status, whether it is later
            // inserted or updated.
            findTrack.createTime = new Date();
            findTrack.status = status;
            if (mTrack == null) // 不存在
            {
                // The id returned by addTrack links the new track to its find entry.
                long trackId = mDatabase.getDatabase().addTrack(t.get(i));
                findTrack.trackId = trackId;

                mDatabase.getDatabase().addFindTrack(findTrack);
            } else
            // 存在
            {
                // For stored sources 1 and 3, only interval and create_timestamp are refreshed
                // through updateTrackTimes, and all other stored fields keep their local values.
                // Any other source has the downloaded fields copied onto the stored track.
                if ((mTrack.track_source == 1) || (mTrack.track_source == 3))
                {
                    mTrack.interval = t.get(i).interval;
                    mTrack.create_timestamp = t.get(i).create_timestamp;
                    mDatabase.getDatabase().updateTrackTimes(mTrack);
                } else
                // 替换所有
                {
                    // 向原有的mTrack中塞入数据
                    mTrack.Distance = t.get(i).Distance;
                    mTrack.Date = t.get(i).Date;
                    mTrack.Name = t.get(i).Name;
                    mTrack.creator = t.get(i).creator;
                    mTrack.edit_timestamp = t.get(i).edit_timestamp;
                    mTrack.view_times = t.get(i).view_times;
                    mTrack.track_last_update = t.get(i).track_last_update;
                    mTrack.difficulty = t.get(i).difficulty;
                    mTrack.creator_id = t.get(i).creator_id;
                    mTrack.Activity = t.get(i).Activity;
                    mTrack.Duration = t.get(i).Duration;
                    mTrack.timezone = t.get(i).timezone;
                    mTrack.service_id = t.get(i).service_id;
                    mTrack.info_last_update = t.get(i).info_last_update;
                    mTrack.create_timestamp = t.get(i).create_timestamp;
                    mTrack.interval = t.get(i).interval;
                    mTrack.create_timestamp = t.get(i).create_timestamp;
                    // mTrack keeps the row id from the lookup, so updateTrack rewrites that same
                    // row.
                    mDatabase.getDatabase().updateTrack(mTrack);
                }

                // The find entry is keyed on the stored track id. When updateFindTrack reports
                // zero or fewer affected rows, a new entry is added, so a stored track missing
                // from the find table gets one.
                findTrack.trackId = mTrack.getTrackId();
                if (mDatabase.getDatabase().updateFindTrack(findTrack, status) <= 0) // 更新不到时新建
                {
                    mDatabase.getDatabase().addFindTrack(findTrack);
                }
            }
        }
        mDatabase.clearPois();
    }

    public static void importRoutes(List<ChoicenessRoute> routes, PoiManager mDatabase, int cTabFlag, int status,
            String Message)
    {
        List<Track> t = toTrackList(routes);
        for (Track track : t)
        {
            // The id and service id of each converted track are logged both before and after
            // saving, under the same tag.
            LogAbout.logInfo("Route2TrackUtils", "TRACK ID:" + track.getTrackId());
            LogAbout.logInfo("Route2TrackUtils", "TRACK ID:" + track.service_id);
        }
        // The status passed in here is written to every find entry that saveTracks creates or
        // updates.
        saveTracks(t, mDatabase, cTabFlag, status);
        for (Track track : t)
        {
            LogAbout.logInfo("Route2TrackUtils", "TRACK ID:" + track.getTrackId());
            LogAbout.logInfo("Route2TrackUtils", "TRACK ID:" + track.service_id);
        }
    }

}
