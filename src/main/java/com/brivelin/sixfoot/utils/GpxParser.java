/*
 * Imports a GPX file through SAX callbacks and stores it as a Track with its WayPoints. Opening a
 * trk starts a new Track with default fields and a new TrackStats. Each trkpt starts a WayPoint
 * from its lat and lon attributes, and child elements fill in its elevation, time and speed from
 * buffered text. A point is committed to the stats and the list only when the next trkpt opens or
 * the trk closes. On trk close, the summary fields are derived from the stats and the track is
 * inserted, then all its points are inserted with the new track id.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obverio.maps.applib.utils.Ut;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.WayPoint;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.stats.TrackStats;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GpxParser extends DefaultHandler {
	private static final String TAG_TRACK = "trk", TAG_LAT = "lat", TAG_LON = "lon", TAG_NAME = "name", TAG_CMT = "cmt", TAG_DESC = "desc", TAG_TRKPT = "trkpt";
	private static final String TAG_ELE = "ele", TAG_SPEED = "speed", TAG_TIME = "time";
	private static final String EMPTY = ""; // 定义一个常量,常量值为""
	private Track track; // 相当于外层<trk>标签
	private List<WayPoint> points; // 相当于所有的<trkpt>标签
	private WayPoint currentPoint; // 相当于当前的WayPoint. 在parse时作为一个“临时变量”
	private String fileName;
	/**
	 * Used as the track name when the file has no name; a name element read before any trk
	 * replaces this default.
	 */
	private String trackName = "Track";
	/**
	 * Becomes the track's start time when a trk opens; a time element read before any trk replaces
	 * it, otherwise the parse time is used.
	 */
	private Date trackTime = new Date();
	private Context context;
	private TrackStats stats = new TrackStats();

	/**
	 * Builds a buffer, that is used to cache the strings read from GPX file.
	 */
	private StringBuilder textBuffer;
	public GpxParser(Context context, String fileName) {
		super();
		this.fileName = fileName;
		textBuffer = new StringBuilder();
		track = null;
		this.context = context;
	}

	/**
	 * SAX may deliver one element's text in several chunks, so the chunks are collected rather
	 * than kept one at a time.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		textBuffer.append(ch, start, length);

		super.characters(ch, start, length);
	}

	public void startElement(String arg0, String localName, String arg2, Attributes attrs) throws SAXException {

		// Clearing on every opening tag leaves the buffer holding only the text read since the
		// most recent element began. endElement relies on this.
		textBuffer.delete(0, textBuffer.length());

		if (localName.equalsIgnoreCase(TAG_TRACK)) { // 处理<trk>标签
			// 创建一个Track对象,作为外层<trk> 标签
			track = new Track();
			// Each trk gets fresh stats, so a file with several tracks does not mix their
			// distances or speeds.
			stats = new TrackStats();
			currentPoint = null;
			// 设置track默认的属性
			track.setFinished(true);
			track.setSportType("hiking");
			track.setCreator(UserInfoInstance.instance.getUserInfo().nickname);
			track.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
			track.setCreatorAvatar(UserInfoInstance.instance.getUserInfo().avatar_url);
			track.setSportDifficult("easy");// 默认为 简单
			track.setSyncState(TrackHelper.SyncState.LOCAL_ONLY.value);
			track.setSource(TrackHelper.Source.IMPORT.value);
			track.setCommentCount(0);
			track.setFootPrintCount(0);
			track.setCoverUrl(EMPTY);
			// 初始化容器
			points = new ArrayList<WayPoint>();
			track.setStartTime(trackTime.getTime());
		} else if (localName.equalsIgnoreCase(TAG_TRKPT)) { // 处理<trkpt>标签
			// 每当处理完一个<trkpt>, 将其添加至距离统计对象中
			addPendingPoint();

			currentPoint = new WayPoint();
			// Both lat and lon attributes must be present and numeric. Double.parseDouble throws
			// on a missing or malformed value and aborts the parse.
			currentPoint.setLatitude(Double.parseDouble(attrs.getValue(TAG_LAT)));
			currentPoint.setLongitude(Double.parseDouble(attrs.getValue(TAG_LON)));
		}

		super.startElement(arg0, localName, arg2, attrs);
	}

	/**
	 * Adds the point read so far, if any, to the stats and the list; runs when the next trkpt
	 * opens and when the trk closes.
	 */
	private void addPendingPoint() {
		if (currentPoint != null) {
			// Times below 9999999999 are taken as seconds and scaled to milliseconds. For example,
			// 1500000000 becomes 1500000000000.
			if (currentPoint.getTime() != null && currentPoint.getTime().longValue() < 9999999999L)
				currentPoint.setTime(currentPoint.getTime().longValue() * 1000);

			// A point without a time feeds the current clock to the stats only; the stored point
			// keeps its null time.
			long time = (currentPoint.getTime() == null) ? System.currentTimeMillis() : currentPoint.getTime();
			double altitude = (currentPoint.getElevation() == null) ? 0 : currentPoint.getElevation();
			double speed = (currentPoint.getSpeed() == null) ? 0 : currentPoint.getSpeed();
			stats.addPoint(currentPoint.getLatitude(), currentPoint.getLongitude(), altitude, speed, new Date(time));

			points.add(currentPoint);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_TRACK)) { // 处理完</trk>标签, 意味着外层的面有一个<trk></trk>解析完毕,
			addPendingPoint();
			currentPoint = null;
			// A file named "walk.gpx" gives the track name "walk". The default name is used only
			// when no file name was given.
			if (TextUtils.isEmpty(track.getName())) { // 给track设置名称
				if (TextUtils.isEmpty(fileName))
					track.setName(trackName);
				else
					track.setName(fileName.replace(".gpx", ""));
			}

			long duration;
			//设置时间
			if (points.size() > 0) {
				WayPoint first = points.get(0); // 获取第一个点
				WayPoint last = points.get(points.size() - 1); // 获取最后一个点
				if (first.getTime() != null && last.getTime() != null) {
					long startTime = first.getTime();
					long endTime = last.getTime();
					duration = (endTime - startTime) / 1000;
					track.setDuration( duration); // вычисляем продолжительность
				}
				else {
					track.setDuration( stats.movingTime); // 设置全部时间
				}
			}
			else {
				track.setDuration( 0L); // 总时间设置为0
			}
			track.setAvgAltitude( 0.0);
			track.setAvgSpeed( (float) stats.averageSpeed); // 平均速度
			track.setAvgSpeedPace(stats.pace); // 平均配速
			track.setMaxSpeed(  (float) stats.maxSpeed); // 最大速度
			track.setMaxElevation( stats.maxAltitude);  // 最大海拔
			track.setMinElevation( stats.minAltitude); // 最小海拔
			track.setDistance( (float) stats.distance); // 距离
			track.setMoveTime( stats.movingTime); // 移动时间
			track.setTotalUp( stats.totalClimb); // 上升
			track.setTotalDown( stats.totalDescent); // 下降


			// The insert returns the new row id, which must be set on every point before the
			// points are batch-inserted.
			long trackId = TrackHelper.getInstance().getTrackDao().insert(track); // 或取插入ID
			track.setId(trackId); // 设置TrackID
			for (WayPoint p: points) { // 将所有WayPoint的TrackID设置为当前track的ID
				p.setTrackId(trackId);
			}
			TrackHelper.getInstance().getWayPointDao().insertInTx(points); // 将points集合批量插入数据库
		} else if (localName.equalsIgnoreCase(TAG_NAME)) {
			// A name inside a trk names the track; one outside any trk only sets the fallback
			// name.
			if (track != null) {
				track.setName( textBuffer.toString().trim()); // 设置Track名
			} else {
				trackName = textBuffer.toString().trim();
			}
		} else if (localName.equalsIgnoreCase(TAG_CMT)) {
			if (track != null) // Only track comments, that are inside track tag
				track.setDescription( textBuffer.toString().trim()); // 设置描述
		} else if (localName.equalsIgnoreCase(TAG_DESC)) {
			// desc is used only when no cmt has already set the description, so cmt takes
			// priority.
			if (track != null && TextUtils.isEmpty(track.getDescription())) // Only track comments, that are inside track tag
				track.setDescription( textBuffer.toString().trim());
		} else if (localName.equalsIgnoreCase(TAG_ELE)) {
			if (currentPoint != null && !textBuffer.toString().equalsIgnoreCase(EMPTY)) // if altitude is empty string ignore it
				currentPoint.setElevation(Double.parseDouble(textBuffer.toString().trim()));
		} else if (localName.equalsIgnoreCase(TAG_TIME)) {
			// Inside a trk, a time belongs to the current point. Before any trk, it sets the start
			// time for the next track.
			if (track != null) {
				if (currentPoint != null && !textBuffer.toString().equalsIgnoreCase(EMPTY))
					currentPoint.setTime(Ut.parseDate(textBuffer.toString().trim()).getTime());
			} else {
				trackTime = Ut.parseDate(textBuffer.toString().trim());
			}
		} else if (localName.equalsIgnoreCase(TAG_SPEED)) {
			if (currentPoint != null && !textBuffer.toString().equalsIgnoreCase(EMPTY))
				currentPoint.setSpeed(Float.parseFloat(textBuffer.toString().trim()));
		}

		super.endElement(namespaceURI, localName, qName);
	}
}
