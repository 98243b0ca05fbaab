/*
 * Turns one GPX document into a new imported track in Realm while SAX events arrive. Element text
 * collects in textBuffer, which is reset at each start tag and read at the end tags of ele, time
 * and speed. Each trkpt opens a pending point, which is appended to the list when the next trkpt
 * starts or the trk ends. When trk closes, a single transaction assigns the next track id, copies
 * every buffered point into Realm and stores the totals computed by TrackAnalysisUtils. A trk
 * element must open before any trkpt, because that is where the points list is created.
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

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GpxTrackParser extends DefaultHandler {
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

	private String defaultTrackName = "Track";
	private RMGpsPointTable currentPoint;

	private List<RMGpsPointTable> points;

	private StringBuilder textBuffer;
	private String trackName;
	private Date startDate = new Date();
    private Context context;

    public GpxTrackParser(Context context, String name) {
		this.trackName = name;
		this.textBuffer = new StringBuilder();
        this.context = context;
	}

	/**
	 * An external entity resolves to empty input, so the document parses as if the entity held no
	 * text.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		// 不加载外部实体
		return new InputSource(new StringReader(""));
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// One element's text can arrive in several chunks, so chunks are appended rather than
		// replacing the buffer.
		textBuffer.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Because the buffer is cleared at every start tag, it holds only text since the latest
		// opening tag, which is the full content for leaf elements such as ele.
		textBuffer.delete(0, textBuffer.length());
		if (localName.equalsIgnoreCase(TAG_TRK)) {
			points = new ArrayList<>();
		} else if (localName.equalsIgnoreCase(TAG_TRKPT)) {
			// A point is added to the list only when the next trkpt opens or the trk closes, after
			// its ele, time and speed have been set.
			addPendingPoint();
			currentPoint = new RMGpsPointTable();

			// A missing lat or lon attribute makes parseDouble throw, which ends the parse.
			currentPoint.setLatitude(Double.parseDouble(attributes.getValue(TAG_LAT)));
			currentPoint.setLongitude(Double.parseDouble(attributes.getValue(TAG_LON)));
		}
		super.startElement(uri, localName, qName, attributes);
	}

	private void addPendingPoint() {
		if (currentPoint != null){
			// 秒级时间戳转换为毫秒
			if (currentPoint.getTime() != 0 && currentPoint.getTime() < 9999999999L){
                currentPoint.setTime(currentPoint.getTime() * 1000);
			}
			long ts = currentPoint.getTime() == 0 ? System.currentTimeMillis() : currentPoint.getTime();
			double alt = currentPoint.getAltitude() ;
			float speed = currentPoint.getSpeed();

			points.add(currentPoint);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_TRK)) {
			addPendingPoint();
			currentPoint = null;
			Realm mRealm = SixfootRealm.getInstance().getRealm();
			mRealm.beginTransaction();

			// The next id is the largest existing trackId plus 1, or 1 when no track exists yet;
			// it is read inside the transaction.
			Number number = mRealm.where(RMTrackTable.class).max("trackId");
			long insertId = 1;
			if (number != null) {
				insertId = number.longValue() + 1;
			}
            RMTrackTable mRMTrackTable = mRealm.createObject(RMTrackTable.class, insertId);
            mRMTrackTable.setStartTime(System.currentTimeMillis());
            mRMTrackTable.setName("导入的轨迹 " + DateTimeUtils.getYYYYMMDDHHMMDateTime(System.currentTimeMillis()));
            mRMTrackTable.setSportType("import");

            mRMTrackTable.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);

			TrackAnalysisUtils mTrackAnalysisUtils = new TrackAnalysisUtils();
			RMGpsPointTable mRMGpsPointTable;
			long startTime = -1, endTime = 0;
			// Points are copied in document order, so startTime and endTime are the first and last
			// points' times rather than the minimum and maximum.
			for (RMGpsPointTable point : points) {
				if (startTime == -1) {
					startTime = point.getTime();
				}
				endTime = point.getTime();
				mRMGpsPointTable = mRealm.createObject(RMGpsPointTable.class);
				mRMGpsPointTable.setTrackId(insertId);
				mRMGpsPointTable.setAccuracy(point.getAccuracy());
				mRMGpsPointTable.setAltitude(point.getAltitude());
				mRMGpsPointTable.setLatitude(point.getLatitude());
				mRMGpsPointTable.setLongitude(point.getLongitude());
				mRMGpsPointTable.setBearing(point.getBearing());
				mRMGpsPointTable.setSpeed(point.getSpeed());
				mRMGpsPointTable.setTime(point.getTime());
				mTrackAnalysisUtils.addPoint(mRMGpsPointTable);
			}
			// Duration is in whole seconds: a first time of 1000 ms and a last of 61500 ms give
			// 60. With no points, startTime stays -1 and endTime 0, which gives 0.
			long duration = (endTime - startTime)/1000;

            mRMTrackTable.setDistance(mTrackAnalysisUtils.distance);
            mRMTrackTable.setMoveDuration(mTrackAnalysisUtils.moveTime);
            mRMTrackTable.setSpeedMax(mTrackAnalysisUtils.maxSpeed);
            mRMTrackTable.setSpeedAvg(mTrackAnalysisUtils.avgSpeed);
            mRMTrackTable.setSpeedPace(mTrackAnalysisUtils.avgPace);
            mRMTrackTable.setElevationMax((float)mTrackAnalysisUtils.maxEle);
            mRMTrackTable.setElevationMin((float)mTrackAnalysisUtils.minEle);
            mRMTrackTable.setAccumulateUphill(mTrackAnalysisUtils.totalUp);
            mRMTrackTable.setAccumulateDownhill(mTrackAnalysisUtils.totalDown);

			mRMTrackTable.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
			mRMTrackTable.setDuration(duration);
			mRealm.commitTransaction();
			mRealm.close();
		} else if (localName.equalsIgnoreCase(TAG_NAME) || localName.equalsIgnoreCase(TAG_CMT) || localName.equalsIgnoreCase(TAG_DESC)) {
			// 名称与描述不做处理
		} else if (localName.equalsIgnoreCase(TAG_ELE)) {
			//ele is always being in between trkpt tags
			if (currentPoint != null && !textBuffer.toString().equalsIgnoreCase(EMPTY_TEXT)){
				// Altitude is set only while a point is pending, so an ele outside any trkpt is
				// ignored.
				currentPoint.setAltitude(Double.parseDouble(textBuffer.toString().trim()));
			}
		} else if (localName.equalsIgnoreCase(TAG_TIME)) {
			//time is always being in between trkpt tags
			if (currentPoint != null
					&& !textBuffer.toString().equalsIgnoreCase(EMPTY_TEXT)) {
				String timeStr = textBuffer.toString().trim();
				// The parsed Date is stored as milliseconds; addPendingPoint rescales only values
				// below its seconds threshold.
				long timeMS = Ut.parseDate(timeStr).getTime();
				currentPoint.setTime(timeMS);
			}
		} else if (localName.equalsIgnoreCase(TAG_SPEED)) {
			if (currentPoint != null
					&& !textBuffer.toString().equalsIgnoreCase(EMPTY_TEXT)) {
				// Speed is stored as written in the file, with no unit conversion.
				currentPoint.setSpeed(Float.parseFloat(textBuffer.toString()
						.trim()));
			}
		}
		super.endElement(uri, localName, qName);
	}
}
