/*
 * Moves trips between the local database reached through PoiManager and a remote trip service over
 * HTTP. Track info and points come in through fetchTrack, fetchTrackPoints and
 * downloadTrackPoints, and classifyTracks compares remote timestamps with local rows to decide
 * what to fetch again. countFootprints sends each local footprint out through uploadFootprint or
 * updateFootprint, and both of these delete the local footprint once the server reports success.
 * The context is passed along for the session id and for file uploads.
 */
package com.brivelin.sixfoot.share;

import android.content.Context;
import android.database.Cursor;

import com.brivelin.common.MyConstants;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.track.model.TrackPoint;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.utils.JsonUtils;
import com.brivelin.sixfoot.utils.LogAbout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManagerBase {
	private static final String logTag = ShareManagerBase.class.getSimpleName();
	private PoiManager poiManager;
	private Context context;

	public ShareManagerBase(Context context, PoiManager poiManager) {
		this.context = context;
		this.poiManager = poiManager;
	}

	/**
	 * When no row matches, the Track is returned with its default field values rather than null.
	 */
	public Track loadTrack(long trackId) {
		Cursor cr = poiManager.getDatabase().findTrack(trackId);
		Track mTrack = new Track();
		if (cr.moveToFirst()) {
			long tripId = cr.getLong(cr.getColumnIndex("trackid"));
			long service_id = cr.getLong(cr.getColumnIndex("service_id"));
			int trackSource = cr.getInt(cr.getColumnIndex("track_source"));
			mTrack.setTrackId(tripId);
			mTrack.service_id = service_id;
			mTrack.track_source = trackSource;
		}
		if (cr != null) {
			cr.close();
		}
		return mTrack;
	}

	/**
	 * Returns the parsed points once the downloaded file has been read, possibly as an empty list.
	 * Returns null when the URL is null or empty, the download fails, the saved path is not a
	 * regular file, or opening or reading throws.
	 */
	protected List<TrackPoint> downloadTrackPoints(String url) {
		List<TrackPoint> trackPoints = null;
		if (url != null && url.length() > 0) {
			// The random UUID without hyphens gives each download its own temp file, and
			// rp.getMessage() is then read as the saved file's path.
			String sixName = UUID.randomUUID().toString().replaceAll("-", "");
			Response rp = MyHttpClient.downloadFile(url, MyConstants.tempDir, sixName
					+ ".sixfoot");
			if (rp.getCode() == Response.ResponseCode.Succeed) {
				File srcFile = new File(rp.getMessage());
				if (srcFile.isFile()) {
					List<TrackPoint> readPoints = new ArrayList<TrackPoint>();
					BufferedReader br = null;
					try {
						br = new BufferedReader(
								new InputStreamReader(
										new FileInputStream(srcFile)));
						String strLine = "";
						while ((strLine = br.readLine()) != null) {
							// A line with fewer than five fields or a non-numeric field is
							// skipped, and the lines after it are still read.
							try {
								String[] points = strLine.split(",");
								TrackPoint trackPoint = new TrackPoint();
								trackPoint.time = new Date(Long
										.valueOf(points[0])
										.longValue() * 1000);
								trackPoint.latitude = Double.valueOf(points[1]);
								trackPoint.longitude = Double.valueOf(points[2]);
								trackPoint.altitude = Double.valueOf(points[3]);
								// The fifth field is divided by 3.6, so 36 is stored as 10.0,
								// while fetchTrackPoints keeps the speed from its JSON unscaled.
								trackPoint.speed = Double.valueOf(points[4])
										.doubleValue() / 3.6;
								readPoints.add(trackPoint);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The finally block still runs after this return, so the reader is closed
						// and the temp file deleted.
						return readPoints;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (br != null) {
							try {
								br.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// 下载完成后删除临时文件
						srcFile.delete();
					}
					// Reached only when opening or reading the file threw, because the normal path
					// returns above.
					Ut.log(logTag, rp.getCode().toString());
					Ut.log(logTag, rp.getMessage());
				}
			}
		}
		return trackPoints;
	}

	/**
	 * photoUrl is sent as content_type, and the value "pic" switches to a multipart upload of the
	 * image at footprintsDir/trackId/summary. Returns true only when the reply is a success and
	 * its "id" can be read.
	 */
	public boolean uploadFootprint(Long uploadTripId, Footprint footprint) {
		boolean rs = true;
		JSONObject uploadJson = null;
		String url = "https://www.trail-share.example/client2/trip/" + uploadTripId
				+ "/footprint/add/";

		Map<String, String> footPrintJson = new HashMap<String, String>();

		footPrintJson.put("title", footprint.getAddress());
		footPrintJson.put("lon", String.valueOf(footprint.getLocation()
				.getLongitude()));
		footPrintJson.put("lat", String.valueOf(footprint.getLocation()
				.getLatitude()));
		footPrintJson.put("elev",
				String.valueOf(footprint.getLocation().getAltitude()));
		footPrintJson.put("content_type", footprint.getPhotoUrl());
		footPrintJson.put("occurtime",
				footprint.getDate().getTime() / 1000 + "");
		footPrintJson.put("content", footprint.getLocality());
		if ("pic".equals(footprint.getPhotoUrl())) {
			footPrintJson.put("original_filename", footprint.getSummary());
			try {

				uploadJson = MyHttpClient.uploadFile(context, footPrintJson,
						MyConstants.footprintsDir + footprint.getTrackId()
								+ "/" + footprint.getSummary(), url,
						"original_filename");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			uploadJson = MyHttpClient.post(footPrintJson, url);
		}
		if (uploadJson != null) {
			Ut.log(logTag, "foot service return json:"
					+ uploadJson.toString());
			if (JsonUtils.isSuccess(uploadJson.toString())) {
				try {
					// The server id goes into timeMillis, which updateFootprint puts in its URL,
					// and a point count of 1 makes countFootprints count the footprint as done
					// without another request. The local footprint is deleted after any success
					// reply, even when reading "id" fails and false is returned.
					footprint.setTimeMillis(uploadJson.getLong("id"));
					footprint.setPointCount(1);
				} catch (JSONException e) {
					e.printStackTrace();
					rs = false;
				}
				// 上传成功删除原来的！！
				poiManager.deleteFootprint(footprint);
			} else {
				rs = false;
			}
			Ut.log(logTag, uploadJson.toString());
		} else {
			Ut.log(logTag, "上传脚印失败!");
			rs = false;
		}
		return rs;
	}

	/**
	 * Returns {total, succeeded, failed} for the trip's raw footprints. With uplaod true, every
	 * footprint goes to uploadFootprint. Otherwise a point count of 0 is uploaded, 3 goes to
	 * updateFootprint, 1 counts as succeeded without a request, and any other count lands in
	 * neither tally. For example, counts 0, 1, 2 and 3 with both requests succeeding give {4, 3,
	 * 0}.
	 */
	public int[] countFootprints(Long tripId, Long uploadTripId, boolean uplaod) {
		int[] upArray = new int[3]; // 总脚印数、上传成功数、上传失败数
		Integer successes_counter = 0;
		Integer failures_counter = 0;

		List<Footprint> footprints = poiManager.findRawFootprints(tripId);
		Integer override_counter = footprints.size();
		for (int i = 0; i < footprints.size(); i++) {
			if (footprints.get(i).getPointCount() != 0 && !uplaod) {
				if (footprints.get(i).getPointCount() == 3) {
					if (updateFootprint(footprints.get(i))) {
						successes_counter++;
					} else {
						// 上传失败
						failures_counter++;
					}
				} else if (footprints.get(i).getPointCount() == 1) {
					successes_counter++;
				}
			} else {// 直接上传
				if (uploadFootprint(uploadTripId, footprints.get(i))) {
					successes_counter++;
				} else {
					failures_counter++;
				}
			}
		}
		upArray[0] = override_counter;
		upArray[1] = successes_counter;
		upArray[2] = failures_counter;
		return upArray;
	}

	/**
	 * Sorts remote tracks against local rows, found by service id, into four lists returned in
	 * this order: both info and track newer or no local row, only info newer, only track newer,
	 * and neither newer but local track_source 2. Tracks marked is_delete locally, and up-to-date
	 * tracks with any other source, land in no list.
	 */
	protected List<List<Track>> classifyTracks(List<Track> trackList) {
		List<List<Track>> result = new ArrayList<List<Track>>();
		List<Track> infoAndTrackList = new ArrayList<Track>();
		List<Track> infoList = new ArrayList<Track>();
		List<Track> trackList2 = new ArrayList<Track>();
		List<Track> othertrackList = new ArrayList<Track>();
		for (Track track : trackList) {
			// 比较数据的时间戳
			Cursor cr = poiManager.getDatabase().findTrack(track.service_id);
			if (cr.moveToFirst()) {
				// 本地已删除,忽略此track
				if (cr.getInt(cr.getColumnIndex("is_delete")) == 1) {
					cr.close();
					continue;
				}

				int local_info_last_update = cr.getInt(cr
						.getColumnIndex("info_last_update"));
				int local_track_last_update = cr.getInt(cr
						.getColumnIndex("track_last_update"));
				// Both comparisons are strict, so an equal timestamp counts as not newer: local
				// 5/5 against remote 6/5 falls to the info-only list.
				if (local_info_last_update < track.info_last_update
						&& local_track_last_update < track.track_last_update) {
					// 远程比本地新, 重新下载
					infoAndTrackList.add(track);
				} else if (local_info_last_update < track.info_last_update) {
					// 远程info比本地的新, 只重新下载info
					infoList.add(track);
				} else if (local_track_last_update < track.track_last_update) {
					// 远程track比本地的新, 只重新track
					trackList2.add(track);
				} else if (cr.getInt(cr.getColumnIndex("track_source")) == 2) {
					othertrackList.add(track);
				}
			} else {
				// 本地无此数据
				infoAndTrackList.add(track);
			}
			cr.close();
		}
		result.add(infoAndTrackList);
		result.add(infoList);
		result.add(trackList2);
		result.add(othertrackList);
		return result;
	}

	/**
	 * Posts the edited fields to a URL keyed by timeMillis, with edit_time set to the current time
	 * in seconds and permission always public. Returns true only on a success reply, which also
	 * sets the point count to 1 and deletes the local footprint; a null reply returns false.
	 */
	public boolean updateFootprint(Footprint footprint) {
		boolean rs = false;
		String url = "https://www.trail-share.example/client2/footprint/"
				+ footprint.getTimeMillis() + "/update/";
		Map<String, String> footPrintJson = new HashMap<String, String>();
		footPrintJson.put("title", footprint.getAddress());
		footPrintJson.put("lon", String.valueOf(footprint.getLocation()
				.getLongitude()));
		footPrintJson.put("lat", String.valueOf(footprint.getLocation()
				.getLatitude()));
		footPrintJson.put("elev",
				String.valueOf(footprint.getLocation().getAltitude()));
		footPrintJson.put("content_type", footprint.getPhotoUrl());
		footPrintJson.put("edit_time", System.currentTimeMillis() / 1000 + "");
		footPrintJson.put("permission", "public");
		footPrintJson.put("content", footprint.getLocality());
		JSONObject result = MyHttpClient.post(footPrintJson, url);
		if (result != null) {
			rs = JsonUtils.isSuccess(result.toString());
			if (rs) {
				footprint.setPointCount(1);
				poiManager.deleteFootprint(footprint);
			}
			Ut.log(logTag, result.toString());
		} else {
			Ut.log(logTag, "更新脚印失败!");
		}
		return rs;
	}

	/**
	 * Returns the points in array order, or an empty list for an empty data array. Returns null
	 * when success is false or when parsing throws JSONException, so a partly parsed list is never
	 * returned.
	 */
	protected List<TrackPoint> fetchTrackPoints(long service_id) {
		LogAbout.logInfo(logTag, service_id+"");
		String url = "https://www.trail-share.example/client2/trip/" + service_id
				+ "/trackjson/";
		JSONObject jsonObject = null;
		List<TrackPoint> myArrayList = null;

		String trackPointStr = MyHttpClient.get(url, MySharedPreferences
				.getSessionId(context));

		// 核心：取出每一段的点集合
		try {
			myArrayList = new ArrayList<TrackPoint>();
			jsonObject = new JSONObject(trackPointStr);
			if (jsonObject.getBoolean("success")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// 每个点为:[时间, 纬度, 经度, 海拔, 速度]
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONArray trackArray = jsonArray.getJSONArray(i);
					TrackPoint trackPoint = new TrackPoint();
					trackPoint.time = new Date(trackArray.getLong(0) * 1000);
					trackPoint.latitude = trackArray.getDouble(1);
					trackPoint.longitude = trackArray.getDouble(2);
					trackPoint.altitude = trackArray.getDouble(3);
					trackPoint.speed = trackArray.getDouble(4);
					myArrayList.add(trackPoint);
				}
			} else {
				// 服务器返回失败
				myArrayList = null;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			myArrayList = null;
		}
		return myArrayList;
	}

	protected Track fetchTrack(long service_id) {
		String url = "https://www.trail-share.example/client2/trip/" + service_id
				+ "/info/";
		return JsonUtils.parseTrack(MyHttpClient.get(url, MySharedPreferences
				.getSessionId(context)), context);
	}
}
