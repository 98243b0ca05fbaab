package com.brivelin.sixfoot.services.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.fragments.message.EventRefreshUnseen;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.utils.PreferenceUtils;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push SDK callback service. Both the client id and message payloads go through handlePayload.
 */
public class GeTuiService extends GTIntentService {

    public static final String EXTRA = "extra";
    public static final String ID = "id";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.d("--- push --- onReceiveServicePid:" + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.d("--- push --- onReceiveClientId:" + clientid);
        // The client id goes through the same parser. It only has an effect if it begins with "{".
        handlePayload(clientid, 1);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String appid = gtTransmitMessage.getAppid();
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        byte[] payload = gtTransmitMessage.getPayload();
        String pkg = gtTransmitMessage.getPkgName();
        String cid = gtTransmitMessage.getClientId();

        // Feedback is sent before the payload is checked, so it goes out even when the payload is
        // null.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtils.i("---call sendFeedbackMessage = " + (result ? "success" : "failed"));

        LogUtils.i("---onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " +
                pkg + "\ncid = " + cid);

        if (payload == null) {
            LogUtils.d("---receiver payload = null");
        } else {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String message = new String(payload);
            LogUtils.i("---receiver payload = " + message);
            handlePayload(message, 0);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        LogUtils.i("--- push --- onReceiveOnlineState:" + b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        int action = gtCmdMessage.getAction();
        LogUtils.i("--- action result : " + action);
        if (action == 10009) {
            LogUtils.i("--- onreceive action  SET_TAG_RESULT");
        } else if (action == 10006) {//第三方反馈
            LogUtils.i("--- onreceive action THIRDPART_FEEDBACK");
        }
    }

    /**
     * 处理透传消息
     *
     * @param message 消息
     * @param type    消息类型
     */
    private void handlePayload(String message, int type) {
        // Empty strings and anything not starting with "{" are ignored. The type argument is never
        // read.
        if (TextUtils.isEmpty(message) || !message.startsWith("{")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            // getJSONObject throws if "data" is missing or not an object, and the whole message is
            // then dropped. The unread count is stored before title and text are read, so a
            // message lacking them still updates the count but shows nothing.
            JSONObject data = json.getJSONObject("data");
            if (data.has("total_unread")) {
                int totalUnRead = data.getInt("total_unread");
                PreferenceUtils.getEditor(this).putInt("totalUnRead", totalUnRead).apply();
                EventBus.getDefault().post(new EventRefreshUnseen(totalUnRead));
            }
            String title = json.getString("title");
            String text = json.getString("text");
            // "data" is read again, this time as its JSON text. That text is handed to
            // ProMainActivity and is the source of the notification id.
            String userStr = json.getString("data");
            showNotification(title, text, userStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String title, String messageBody, String userStr) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setSound(defaultSoundUri)
                .setContentText(messageBody);

        // The id comes from the data text, so a repeat of the same data replaces the earlier
        // notification instead of adding one.
        int resultId = userStr.hashCode();

        Intent resultIntent = new Intent(this, ProMainActivity.class);
        resultIntent.putExtra(EXTRA, userStr);
        resultIntent.putExtra(ID, resultId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds ProMainActivity's declared parents, so Back from the opened screen follows that
        // chain.
        stackBuilder.addParentStack(ProMainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(resultId, notificationBuilder.build());
    }
}
