/*
 * Parses GPX text through SAX callbacks into one Track and its WayPoints, then stores both through
 * the TrackHelper DAOs when the trk element closes. characters() collects element text into a
 * buffer. Each startElement() clears that buffer, so endElement() reads the text of the element
 * that just finished. A trkpt start creates the current point from its lat and lon attributes, and
 * its ele, time and speed children fill it in. The point joins the list and the running statistics
 * only when the next trkpt opens or the trk closes. name and time elements that close before a trk
 * opens set the fallback name and the start time.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obverio.maps.applib.utils.Ut;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.WayPoint;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.stats.MyTrackStatHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that parses a GPX track file and stores it as a Track with its WayPoints.
 */
public class GpxSixfootTrackParser extends DefaultHandler {

    // ===========================================================
    // Parsing Constants
    // ===========================================================

    private static final String TRK_ELEMENT = "trk";
    private static final String LAT_ATTR = "lat";
    private static final String LON_ATTR = "lon";
    private static final String NAME_ELEMENT = "name";
    private static final String CMT_ELEMENT = "cmt";
    private static final String DESC_ELEMENT = "desc";
    private static final String TRKPT_ELEMENT = "trkpt";
    private static final String ELE_ELEMENT = "ele";
    private static final String SPEED_ELEMENT = "speed";
    private static final String TIME_ELEMENT = "time";
    private static final String EMPTY_TEXT = "";

    // ===========================================================
    // Fields
    // ===========================================================

    private List<WayPoint> waypoints;
    /**
     * Point still being read. It is null before the first trkpt and after a trk closes, which
     * keeps addPendingPoint from adding the same point twice.
     */
    private WayPoint p;
    /**
     * Fallback name. A name element that closes before any trk has started replaces it. It is used
     * only when the track has no name and no file name was given.
     */
    private String defaultName = "Track";
    private String fileName;
    /**
     * Start time given to each new Track. It defaults to the moment of construction and is
     * replaced by a time element read before the trk opens.
     */
    private Date startTime = new Date();

    private StringBuilder textBuffer;
    /**
     * Running statistics, replaced with a fresh instance at each trk start so that every trk is
     * measured from zero.
     */
    private MyTrackStatHelper stats = new MyTrackStatHelper();
    private Track t;
    private Context context;


    /**
     * Creates a new GpxSixfootTrackParser used for parsing GPX tracks.
     */
    public GpxSixfootTrackParser(Context context, String fileName) {
        this.fileName = fileName;
        textBuffer = new StringBuilder();
        t = null;
        this.context = context;
    }

    // ===========================================================
    // PARSING
    // ===========================================================

    @Override
    public void characters(final char[] pCh, final int pStart, final int pLength) throws SAXException {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        this.textBuffer.append(pCh, pStart, pLength);
        super.characters(pCh, pStart, pLength);
    }

    @Override
    public void startElement(final String pUri, final String pLocalName, final String pQName,
            final Attributes pAttributes) throws SAXException {
        /* Clear the buffer. */
        this.textBuffer.delete(0, this.textBuffer.length());

        // Resets the point list and the statistics for this track and fills fixed defaults; the
        // creator fields come from the current user's info.
        if (pLocalName.equalsIgnoreCase(TRK_ELEMENT)) {
            t = new Track();
            t.setFinished(true);
            t.setSportType("hiking");
            t.setCreator(UserInfoInstance.instance.getUserInfo().nickname);
            t.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
            t.setCreatorAvatar(UserInfoInstance.instance.getUserInfo().avatar_url);
            t.setSportDifficult("easy");
            t.setSyncState(TrackHelper.SyncState.LOCAL_ONLY.value);
            t.setSource(TrackHelper.Source.IMPORT.value);

            // set comment count
            t.setCommentCount(0);
            t.setFootPrintCount(0);
            t.setCoverUrl("");

            waypoints = new ArrayList<>();
            stats = new MyTrackStatHelper();

            // 设置默认startTime
            t.setStartTime(startTime.getTime());

        } else if (pLocalName.equalsIgnoreCase(TRKPT_ELEMENT)) {

            // The previous point is complete once a new trkpt opens, because its ele, time and
            // speed children have all closed by then.
            addPendingPoint();

            /* New WayPoint traceLine. */
            p = new WayPoint();
            // If lat or lon is missing, getValue returns null and Double.parseDouble throws, which
            // ends the parse.
            double latitude = Double.parseDouble(pAttributes.getValue(LAT_ATTR));
            double longitude = Double.parseDouble(pAttributes.getValue(LON_ATTR));
            p.setLatitude(latitude);
            p.setLongitude(longitude);

        }
        super.startElement(pUri, pLocalName, pQName, pAttributes);
    }

    /**
     * Adds the point read so far, if any, to the stats and the list; runs when the next trkpt
     * opens and when the trk closes.
     */
    private void addPendingPoint() {
        if (p != null) {
            // 时间最大值大于9999999999时，单位为毫秒
            if (p.getTime() != null && p.getTime() < 9999999999L) {
                p.setTime(p.getTime() * 1000);
            }
            // A point without a time is fed to the statistics with the current clock time, but its
            // stored time stays null. A missing elevation or speed counts as 0.
            long time = p.getTime() == null ? System.currentTimeMillis() : p.getTime();
            double altitude = p.getElevation() == null ? 0 : p.getElevation();
            double speed = p.getSpeed() == null ? 0 : p.getSpeed();
            stats.updateStats(p.getLatitude(), p.getLongitude(), altitude, speed, new Date(time));

            waypoints.add(p);
        }
    }

    @Override
    public void endElement(final String pUri, final String pLocalName, final String pQName) throws SAXException {
        if (pLocalName.equalsIgnoreCase(TRK_ELEMENT)) {

            // Adds the last point, since no following trkpt will add it.
            addPendingPoint();
            p = null;

            // Name priority is a name read inside the trk, then the file name with ".gpx" removed,
            // then defaultName; e.g. "morning.gpx" becomes "morning".
            if (TextUtils.isEmpty(t.getName())) {
                if (TextUtils.isEmpty(fileName)) {
                    t.setName(defaultName);
                } else {
                    t.setName(fileName.replace(".gpx", ""));
                }

            }

            // 重新计算 duration
            if (waypoints.size() > 0) {
                // Duration is in seconds, from the first and last point times; e.g. 1000 and 61000
                // ms give 60. The stored times were already scaled to milliseconds by
                // addPendingPoint.
                if (waypoints.get(0).getTime() != null && waypoints.get(waypoints.size() - 1).getTime() != null) {
                    long timeStart = waypoints.get(0).getTime();
                    long timeStop = waypoints.get(waypoints.size() - 1).getTime();
                    t.setDuration((timeStop - timeStart) / 1000);
                } else {
                    // Without a time on the first or last point, the moving time from the stats is used.
                    t.setDuration(stats.movingTime);
                }
            } else {
                t.setDuration(0L);
            }

            t.setAvgAltitude((double) 0);

            // These summary figures come straight from the statistics that addPendingPoint fed;
            // the average altitude is always stored as 0.
            t.setAvgSpeed((float) stats.avgSpeed);
            t.setAvgSpeedPace(stats.avgPace);
            t.setMaxSpeed((float) stats.maxSpeed);
            t.setMaxElevation(stats.maxAltitude);
            t.setMinElevation(stats.minAltitude);
            t.setDistance((float) stats.totalDistance);
            t.setMoveTime(stats.movingTime);
            t.setTotalUp(stats.totalAscent);
            t.setTotalDown(stats.totalDescent);

            // The track is inserted first because its generated id links each waypoint to it; the
            // waypoints then go in as one transaction.
            long trackId = TrackHelper.getInstance().getTrackDao().insert(t);
            t.setId(trackId);
            for (WayPoint wayPoint : waypoints) {
                wayPoint.setTrackId(trackId);
            }
            TrackHelper.getInstance().getWayPointDao().insertInTx(waypoints);
        } else if (pLocalName.equalsIgnoreCase(NAME_ELEMENT)) {
            if (t != null) {
                // While t is set, any name element that closes overwrites the track name; before
                // that, it sets the fallback.
                t.setName(this.textBuffer.toString().trim());
            } else {
                defaultName = this.textBuffer.toString().trim();
            }
        } else if (pLocalName.equalsIgnoreCase(CMT_ELEMENT)) {
            if (t != null) {
                // cmt always overwrites the description, while desc below only fills an empty one,
                // so cmt wins whichever of the two comes first.
                t.setDescription(this.textBuffer.toString().trim());
            }
        } else if (pLocalName.equalsIgnoreCase(DESC_ELEMENT)) {
            if (t != null && TextUtils.isEmpty(t.getDescription())) {
                t.setDescription(this.textBuffer.toString().trim());
            }
        } else if (pLocalName.equalsIgnoreCase(ELE_ELEMENT)) {
            // Elevation is set only while a point is open and the element's text is not empty.
            if (p != null && !this.textBuffer.toString().equalsIgnoreCase(EMPTY_TEXT)) {
                p.setElevation(Double.parseDouble(this.textBuffer.toString().trim()));
            }
        } else if (pLocalName.equalsIgnoreCase(TIME_ELEMENT)) {
            // 若 t != null 表示解析的是 waypoint 的 time
            if (t != null) {
                // Inside a trk, a time element before the first trkpt is dropped, because p is
                // still null then.
                if (p != null && !this.textBuffer.toString().equalsIgnoreCase(EMPTY_TEXT)) {
                    long pointTime = Ut.parseDate(this.textBuffer.toString().trim()).getTime();
                    p.setTime(pointTime);
                }
            } else {
                // 否则时间为整个 Track 时间
                startTime = Ut.parseDate(this.textBuffer.toString().trim());
            }
        } else if (pLocalName.equalsIgnoreCase(SPEED_ELEMENT)) {
            // Speed is read from the element text as a float, only while a point is open.
            if (p != null && !this.textBuffer.toString().equalsIgnoreCase(EMPTY_TEXT)) {
                float speed = Float.parseFloat(this.textBuffer.toString().trim());
                p.setSpeed(speed);
            }
        }
        super.endElement(pUri, pLocalName, pQName);
    }

}
