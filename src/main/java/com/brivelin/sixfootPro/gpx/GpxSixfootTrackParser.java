/*
 * Turns a GPX stream into stored tracks. Each trk start opens a fresh point list; each trkpt start
 * adds the previous point and begins a new one from its lat and lon attributes; ele, time and
 * speed end tags fill that point from the text collected since the last start tag. At each trk
 * end, the last point is added, and a new track row plus one point row per collected point are
 * written in one Realm transaction, with statistics computed by TrackAnalysisUtils.
 */
package com.brivelin.sixfootPro.gpx;

import android.content.Context;

import com.obverio.maps.applib.utils.Ut;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.TrackAnalysisUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GpxSixfootTrackParser extends DefaultHandler {
    private static final String TAG_TRK = "trk";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LON = "lon";
    private static final String TAG_NAME = "name";
    private static final String TAG_CMT = "cmt";
    private static final String TAG_DESC = "desc";
    private static final String TAG_TRKPT = "trkpt";
    private static final String TAG_ELE = "ele";
    private static final String TAG_SPEED = "speed";
    private static final String TAG_TIME = "time";

    private static final String EMPTY_TEXT = "";


    private String trackName = "Track";
    private String sourceName;

    /**
     * SAX may split one element's text across several characters calls, so the chunks are appended
     * here rather than assigned.
     */
    private StringBuilder textBuffer;
    private Date createTime = new Date();

    private RMGpsPointTable currentPoint;
    private List<RMGpsPointTable> points;

    private Context context;

    public GpxSixfootTrackParser(final Context context, final String sourceName) {
        this.sourceName = sourceName;
        this.textBuffer = new StringBuilder();
        this.context = context;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        textBuffer.append(ch, start, length);
        super.characters(ch, start, length);
    }

    /**
     * xml开始标签
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing on every start tag means an end tag sees only its own element's text, as long
        // as that element has no child elements.
        textBuffer.delete(0, textBuffer.length()); // clear charBuffer

        if (localName.equalsIgnoreCase(TAG_TRK)) {
            // Each trk gets its own list, so points from one track never carry over into the next.
            points = new ArrayList<>();
        } else if (localName.equalsIgnoreCase(TAG_TRKPT)) {
            // A point is added to the list only when the next trkpt starts or the trk ends.
            addPendingPoint();


            currentPoint = new RMGpsPointTable();
            // A trkpt missing lat or lon passes null to parseDouble, which throws and aborts the
            // parse.
            currentPoint.setLatitude(Double.parseDouble(attributes
                    .getValue(TAG_LAT)));
            currentPoint.setLongitude(Double.parseDouble(attributes
                    .getValue(TAG_LON)));
        }

        super.startElement(uri, localName, qName, attributes);
    }

    /**
     * Does nothing while no point is pending, which is the case before a track's first trkpt and
     * right after a trk end.
     */
    private void addPendingPoint() {
        if (currentPoint != null) {
            // 小于10位秒数字 *1000转为毫秒
            if (currentPoint.getTime() != 0
                    && currentPoint.getTime() < 9999999999L) {
                currentPoint.setTime(currentPoint.getTime() * 1000);
            }
            double pointTime = currentPoint.getTime() == 0 ? System
                    .currentTimeMillis() : currentPoint.getTime();
            double ele = currentPoint.getAltitude() != 0 ? currentPoint
                    .getAltitude() : 0;
            double speed = currentPoint.getSpeed() != 0 ? currentPoint
                    .getSpeed() : 0;

            points.add(currentPoint);
        }
    }

    /**
     * xml关闭标签
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equalsIgnoreCase(TAG_TRK)) {
            addPendingPoint();
            // Cleared after adding so that the next trk's first trkpt does not add this point a
            // second time.
            currentPoint = null;
            Realm realm = SixfootRealm.getInstance().getRealm();

            realm.beginTransaction();

            /*-------------缓存track和gpxpoint----------------*/
            // max current track table
            Number max = realm.where(RMTrackTable.class).max("trackId");
            // New ids continue from the highest stored trackId, or start at 1 when no track
            // exists; the read and the insert share one transaction.
            long newTrackId = max == null ? 1 : max.longValue() + 1;

            // 创建track
            RMTrackTable track = realm.createObject(RMTrackTable.class, newTrackId);//主键trackId
            track.setStartTime(System.currentTimeMillis());
            track.setName("导入的轨迹 " + DateTimeUtils.getYYYYMMDDHHMMDateTime(System.currentTimeMillis()));
            track.setSportType("import");//运动类型：import导入

            // 添加creator信息
            track.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
            // 轨迹分析工具
            TrackAnalysisUtils trackAnalysisUtils = new TrackAnalysisUtils();
            // duration
            long duration = 0;

            // -1 marks that no point has been seen yet. Start and end come from the first and last
            // points in document order, not from the earliest and latest times.
            long startTime = -1;
            long endTime = 0;

            for (RMGpsPointTable point : points) {

                if (startTime == -1){
                    startTime = point.getTime();
                }
                endTime = point.getTime();

                // 新建table项
                RMGpsPointTable tableItem = realm.createObject(RMGpsPointTable.class);

                // 存数据
                tableItem.setTrackId(newTrackId);
                tableItem.setAccuracy(point.getAccuracy());
                tableItem.setAltitude(point.getAltitude());
                tableItem.setLatitude(point.getLatitude());
                tableItem.setLongitude(point.getLongitude());
                tableItem.setBearing(point.getBearing());
                tableItem.setSpeed(point.getSpeed());
                tableItem.setTime(point.getTime());

                // 轨迹统计
                trackAnalysisUtils.addPoint(tableItem);
            }

            // parse时间为s
            duration = (endTime - startTime)/1000;

            track.setDistance(trackAnalysisUtils.distance);
            track.setMoveDuration(trackAnalysisUtils.moveTime);
            track.setSpeedMax(trackAnalysisUtils.maxSpeed);
            track.setSpeedAvg(trackAnalysisUtils.avgSpeed);
            track.setSpeedPace(trackAnalysisUtils.avgPace);
            track.setElevationMax((float) trackAnalysisUtils.maxEle);
            track.setElevationMin((float) trackAnalysisUtils.minEle);
            track.setAccumulateUphill(trackAnalysisUtils.totalUp);
            track.setAccumulateDownhill(trackAnalysisUtils.totalDown);
            track.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
            track.setDuration(duration);

            realm.commitTransaction();

            realm.close();

        } else if (localName.equalsIgnoreCase(TAG_NAME)
                || localName.equalsIgnoreCase(TAG_DESC)
                || localName.equalsIgnoreCase(TAG_CMT)) {
        } else if (localName.equalsIgnoreCase(TAG_ELE)) {
            // name, desc and cmt are matched above and ignored, so only ele, time and speed text
            // is kept, and only while a point is pending.
            if (currentPoint != null
                    && !textBuffer.toString().equalsIgnoreCase(EMPTY_TEXT)) {
                currentPoint.setAltitude(Double.parseDouble(textBuffer
                        .toString().trim()));
            }
        } else if (localName.equalsIgnoreCase(TAG_TIME)) {
            if (currentPoint != null
                    && !textBuffer.toString().equalsIgnoreCase(EMPTY_TEXT)) {
                // The parsed date's epoch milliseconds are stored; addPendingPoint later
                // multiplies only values small enough to be seconds.
                currentPoint.setTime(Ut.parseDate(textBuffer.toString()
                        .trim()).getTime());
            }
        } else if (localName.equalsIgnoreCase(TAG_SPEED)) {
            if (currentPoint != null
                    && !textBuffer.toString().equalsIgnoreCase(EMPTY_TEXT)) {
                currentPoint.setSpeed(Float.parseFloat(textBuffer
                        .toString().trim()));
            }
        }

        super.endElement(uri, localName, qName);
    }
}
