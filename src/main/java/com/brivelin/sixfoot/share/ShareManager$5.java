/*
 * Uploads a batch of local tracks on a background thread and chooses an action for each track by
 * its Isupload status. Status 0 creates a new trip through uploadTrack. Status 2 pushes the edited
 * info and then the GPX file to the existing trip. Any other status is skipped. Before the loop it
 * stops with NO_LOGIN when no session is stored, or with SET_UPDATE_CONDITION when the network is
 * unavailable. Results are tallied in the manager's successCount and failCount. Footprint counts
 * accumulate into a three-slot array that goes with the final UPLOAD summary to the first
 * listener.
 */
package com.brivelin.sixfoot.share;

import android.widget.ArrayAdapter;

import com.brivelin.common.DataConstants;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.ExportGpxUtils;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.share.ShareInterfaceListener.ResultCode;
import com.brivelin.sixfoot.utils.JsonUtils;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.SystemUtils;
import com.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ShareManager$5
    implements Runnable
{

    ShareManager$5(ShareManager sharemanager, List list)
    {
        manager = sharemanager;
        tracks = list;
    }

    @Override
    public void run()
    {
        // Login is checked before network, so a signed-out user with no network gets NO_LOGIN.
        String sessionId = MySharedPreferences.getSessionId(manager.context5);
        if("".equals(sessionId))
        {
            for(Iterator it = manager.listeners.iterator(); it.hasNext();)
            {
                ShareInterfaceListener listener = (ShareInterfaceListener)it.next();
                listener.onSyncResult(ResultCode.NO_LOGIN, null, 0);
            }
            return;
        }
        boolean networkCondition = SystemUtils.isNetworkAvailable(manager.context5);
        if(!networkCondition)
        {
            for(Iterator it1 = manager.listeners.iterator(); it1.hasNext();)
            {
                ShareInterfaceListener listener = (ShareInterfaceListener)it1.next();
                listener.onSyncResult(ResultCode.SET_UPDATE_CONDITION, null, 0);
            }
            return;
        }
        // uploadTrack and the status-2 branch both call exportUtil, so it must exist before the
        // loop starts.
        if(manager.exportUtil == null)
            manager.exportUtil = new ExportGpxUtils(manager.context5, manager.poiManager4);
        // The counters are reset for each batch, and uploadTrack increments the same fields.
        manager.successCount = 0;
        manager.failCount = 0;
        // Three footprint counts are summed over each successful upload, e.g. returns of {1,0,2}
        // and {0,3,1} give {1,3,3}.
        int info[] = new int[3];
        for(int i = 0; i < tracks.size(); i++)
        {
            Track track = (Track)tracks.get(i);
            Log.log(manager.classTag, "\u8F68\u8FF9\u4FE1\u606F\u4E3A:" + track.toString());
            Log.log(manager.classTag, "\u8F68\u8FF9\u65F6\u95F4\u6233\u4E3A:" + track.info_last_update);
            LogAbout.logInfo("ShareManager", "\u8F68\u8FF9\u540D\u79F0>>" + track.Name);
            int upload_status = track.Isupload;
            long trackid = track.getTrackId();
            Log.log(manager.classTag, "isupload>>" + upload_status);
            // The status codes match checkUploadStatus: 0 never uploaded, 1 uploaded, 2 changed
            // locally, 3 newer on the server.
            switch(upload_status)
            {
            case 0:
                LogAbout.logInfo("ShareManager", "\u672A\u4E0A\u4F20\u8FC7");
                manager.uploadTrack(track, trackid, info, false);
                break;

            case 1:
                LogAbout.logInfo("ShareManager", "\u5DF2\u7ECF\u4E0A\u4F20-----\u4E0D\u505A\u4EFB\u4F55\u64CD\u4F5C");
                break;

            case 2:
            {
                LogAbout.logInfo("ShareManager", "\u4FEE\u6539\u672A\u4E0A\u4F20");
                // The activity index is turned into its value string through the same array
                // resource that createTripWithFile uses.
                ArrayAdapter adapter = ArrayAdapter.createFromResource(manager.context5, R.array.items_track_activity_values, android.R.layout.simple_spinner_item);
                String s = "https://www.tracks.example/client2/trip/" + track.service_id + "/update/info/";
                List list = new ArrayList();
                list.add(new BasicNameValuePair("title", track.Name));
                list.add(new BasicNameValuePair("activity", adapter.getItem(track.Activity).toString()));
                // A null or empty difficulty is sent as easy.
                list.add(new BasicNameValuePair("difficulty", !"".equals(track.difficulty) && null != track.difficulty ? track.difficulty : "easy"));
                list.add(new BasicNameValuePair("story", track.Descr));
                list.add(new BasicNameValuePair("info_last_update", (new StringBuilder(String.valueOf(track.info_last_update))).toString()));
                String s1 = MyHttpClient.post(manager.context5, s, list);
                Ut.log("ShareManager", "jsonobject=" + s1);
                // A null reply aborts the whole batch: listeners get HTTP_ERROR and no UPLOAD
                // summary is sent, even for tracks already counted.
                if(s1 == null)
                {
                    for(Iterator iterator2 = manager.listeners.iterator(); iterator2.hasNext();)
                    {
                        ShareInterfaceListener listener = (ShareInterfaceListener)iterator2.next();
                        listener.onStatus(ResultCode.HTTP_ERROR);
                    }
                    return;
                }
                try
                {
                    JSONObject jsonobject = new JSONObject(s1);
                    // When the server reports no_such_trip, the track is created as a new trip,
                    // and flag true is passed on to countFootprints.
                    if(!jsonobject.getBoolean("success") && "no_such_trip".equals(jsonobject.getString("error")))
                    {
                        manager.uploadTrack(track, trackid, info, true);
                        // This break leaves the switch, so the loop moves on to the next track.
                        break;
                    }
                    if(!jsonobject.getBoolean("success"))
                    {
                        manager.failCount++;
                        break;
                    }
                }
                catch(JSONException e3)
                {
                    // An unparsable info reply counts as a failure, and the track's file is not
                    // sent.
                    e3.printStackTrace();
                    manager.failCount++;
                    break;
                }
                String s2 = "https://www.tracks.example/client2/trip/" + track.service_id + "/update/track/";
                File file1 = Ut.getGpxDir(manager.context5);
                // The file path is <gpx dir>/track<id>.gpx, the same form uploadTrack builds, e.g.
                // trackid 42 gives .../track42.gpx.
                String s3 = (new StringBuilder(String.valueOf(file1.getAbsolutePath()))).append("/track").append(trackid).append(".gpx").toString();
                manager.exportUtil.exportGpx(trackid);
                // access$3800 posts the file as the multipart field trackfile, with no text
                // fields.
                Response response1 = ShareManager.access$3800(manager, s3, s2);
                // A failed file post notifies every listener and ends the batch without a summary.
                if(!response1.isSucceed())
                {
                    for(Iterator iterator1 = manager.listeners.iterator(); iterator1.hasNext();)
                    {
                        ShareInterfaceListener listener = (ShareInterfaceListener)iterator1.next();
                        listener.onResponseError(response1);
                    }
                    return;
                }
                JSONObject jsonobject1;
                try
                {
                    jsonobject1 = new JSONObject(response1.getMessage());
                }
                catch(JSONException e2)
                {
                    // An unparsable file-post reply reports JSON_ERROR to the first listener only
                    // and ends the batch without a summary.
                    e2.printStackTrace();
                    if(response1.getMessage() != null)
                        Ut.log("ShareManager", (new StringBuilder("response.getData()")).append(response1.getMessage()).toString());
                    ((ShareInterfaceListener)manager.listeners.get(0)).onError(DataConstants.ErrCodeEnum.JSON_ERROR);
                    return;
                }
                android.util.Log.d("ShareManager", jsonobject1.toString());
                if(jsonobject1 != null)
                {
                    try
                    {
                        if(jsonobject1.getBoolean("success"))
                        {
                            // The server's download path is set on the track before markUploaded
                            // replaces the local row with the server copy.
                            track.simplyfile_download_path = jsonobject1.getString("simplyfile_download_path");
                            if(manager.markUploaded(track))
                            {
                                // After markUploaded succeeds, status 1, the service id and the
                                // download path are written for the local row.
                                manager.poiManager4.getDatabase().updateUploadPath(trackid, 1, track.service_id, track.simplyfile_download_path);
                                manager.successCount++;
                                int ai1[] = manager.countFootprints(Long.valueOf(trackid), Long.valueOf(track.service_id), false);
                                info[0] = info[0] + ai1[0];
                                info[1] = info[1] + ai1[1];
                                info[2] = info[2] + ai1[2];
                                break;
                            }
                            manager.failCount++;
                            break;
                        }
                        // A rejection from the server ends the batch. The first listener gets the
                        // parsed error and an UPLOAD summary with the counts reached so far.
                        manager.failCount++;
                        DataConstants.ErrCodeEnum errCode = JsonUtils.parseErrCode(jsonobject1.toString());
                        ((ShareInterfaceListener)manager.listeners.get(0)).onError(errCode);
                        ((ShareInterfaceListener)manager.listeners.get(0)).onUploadResult(ResultCode.UPLOAD, Integer.valueOf(manager.successCount), Integer.valueOf(manager.failCount), info);
                        return;
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        manager.failCount++;
                    }
                }
                break;
            }

            // Status 3 and unknown statuses need no upload and leave the counters unchanged.
            case 3:
                LogAbout.logInfo("ShareManager", "\u670D\u52A1\u5668\u6570\u636E\u6700\u65B0\uFF0C\u672C\u5730\u672A\u66F4\u65B0");
                break;

            default:
                break;
            }
        }
        // only the first listener receives the upload summary
        Iterator iterator = manager.listeners.iterator();
        if(iterator.hasNext())
        {
            ShareInterfaceListener shareinterfacelistener = (ShareInterfaceListener)iterator.next();
            shareinterfacelistener.onUploadResult(ResultCode.UPLOAD, Integer.valueOf(manager.successCount), Integer.valueOf(manager.failCount), info);
        }
    }

    final ShareManager manager;
    private final List tracks;
}
