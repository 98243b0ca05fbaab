/*
 * Shows the connection screen: a status button, a line about the real link, a description area and
 * a download link. The status button connects, or asks for confirmation before disconnecting. The
 * fragment registers itself as an AlfaView listener while its view exists and maps each event onto
 * the static AlfaView status. A three-second delayed message turns CONNECTING into CONNECTED
 * unless another event changes the status first. notifyData redraws every view from getStatus and
 * the two in-memory flags, so it needs the view fields that onCreateView sets.
 */
package com.soldevio.alfaview.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class WareableListFragment extends Fragment implements AlfaView.ConnectListener {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    /**
     * 状态view
     */
    public TextView mStatusView;
    /**
     * 真实状态view
     */
    public TextView mRealStatusView;
    /**
     * 下载
     */
    public TextView mDownload;
    /**
     * 描述
     */
    public View mDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView. The listener map holds the fragment
        // weakly.
        AlfaView.registerListener(this);
        View view = inflater.inflate(R.layout.wareable_list_fragment_item_list, container, false);
        mDescription = view.findViewById(R.id.alfaview_description);
        mDownload = (TextView) view.findViewById(R.id.alfaview_download_description);
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://downloads.example/v1/Assistant.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mStatusView = (TextView) view.findViewById(R.id.alfaview_status);
        mStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatusClick();
            }
        });
        mRealStatusView = (TextView) view.findViewById(R.id.alfaview_real_status);
        // When the view is recreated while a connection is still in progress, the three-second
        // confirmation timer starts again, because onDestroyView removed the earlier message.
        if (AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTING) {
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
        notifyData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending confirmation messages, so dispatchMessage never runs against a destroyed
        // view.
        mHandler.removeCallbacksAndMessages(null);
        AlfaView.unregisterListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 状态点击
     */
    public void onStatusClick() {
        // Handles three cases. If the assistant is missing, it shows a toast. If the connect
        // preference is set, it asks for confirmation and disconnects only on OK. Otherwise it
        // connects at once.
        if (!AlfaView.isAlfaAssistantInstall(getContext())) {
            // 如果没有安装体感助手
            Toast.makeText(getActivity(), R.string.alfaview_no_alfaview, Toast.LENGTH_SHORT).show();
        } else if (AlfaView.isConnected(getActivity())) {
            // 已经链接，需要提示确定是否解绑
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.alfaview_disconnect_confirm_title)
                    .setCancelable(true)
                    .setMessage(R.string.alfaview_disconnect_confirm)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 断开
                            AlfaView.disconnect(getContext());
                        }
                    });
            builder.create().show();
        } else {
            // 未连接，直接连接体感助手
            AlfaView.connect(getContext());
        }
    }

    /**
     * Overrides dispatchMessage, so every message lands here whatever its content. After the
     * delay, a status still at CONNECTING is taken as success. If a disconnect or real-connection
     * event changed the status in the meantime, nothing happens.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTING) {
                AlfaView.setStatus(AlfaView.STATUS_CONNECTED);
                Toast.makeText(getActivity(), R.string.alfaview_connect_success, Toast.LENGTH_SHORT).show();
                // 通知页面刷新
                notifyData();
            }
        }
    };

    @Override
    public void onConnected(boolean isBinded) {
        // An accepted bind enters CONNECTING and starts the three-second timer. A refused bind
        // goes straight to DISCONNECTED.
        if (isBinded) {
            AlfaView.setStatus(AlfaView.STATUS_CONNECTING);
            mHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
            // 未成功，直接断开
            AlfaView.setStatus(AlfaView.STATUS_DISCONNECTED);
        }
        // 通知页面刷新
        notifyData();
    }

    @Override
    public void onDisconnected() {
        // 断开
        AlfaView.setStatus(AlfaView.STATUS_DISCONNECTED);
        // 通知页面刷新
        notifyData();
    }

    @Override
    public void onRealConnectChanged() {
        // 一旦真实链接改变了，丢弃连接中状态，否则状态不定
        if (AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTING) {
            AlfaView.setStatus(AlfaView.STATUS_DISCONNECTED);
        }
        // 通知页面刷新
        notifyData();
    }

    /**
     * 通知页面刷新
     */
    private void notifyData() {

        // The description hides only when the status is CONNECTED and either this process holds no
        // bind or the link is really connected. Example: CONNECTED with the CONNECTED flag true
        // but REAL_CONNECTED false keeps it visible.
        mDescription.setVisibility(
                AlfaView.getStatus(getContext())
                        == AlfaView.STATUS_CONNECTED
                        && (!AlfaView.isConnectedUnsafe()
                        || AlfaView.isRealConnectedUnsafe())
                        ? View.GONE
                        : View.VISIBLE);

        // Maps CONNECTED to the disconnect label, CONNECTING to the connecting label and anything
        // else to connect. getStatus runs again for each view, and any call may upgrade the stored
        // status.
        mStatusView.setText(AlfaView.getStatus(getContext())
                == AlfaView.STATUS_CONNECTED
                ? R.string.alfaview_disconnect
                : AlfaView.getStatus(getContext())
                == AlfaView.STATUS_CONNECTING
                ? R.string.alfaview_connecting
                : R.string.alfaview_connect);

        mStatusView.setBackgroundResource(AlfaView.getStatus(getContext())
                == AlfaView.STATUS_CONNECTED
                ? R.drawable.alfareal_btn2_background
                : R.drawable.alfareal_btn_background);
        // Shows the alfaview_no_alfaview text only while this process holds a bind that the
        // heartbeat reports as not really connected.
        mRealStatusView.setText(AlfaView.isConnectedUnsafe()
                && !AlfaView.isRealConnectedUnsafe()
                ? R.string.alfaview_no_alfaview : R.string.alfaview_sub_default);
    }

}
