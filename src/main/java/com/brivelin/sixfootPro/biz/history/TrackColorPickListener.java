/*
 * Applies the colour chosen in a picker dialog to a stored track. On confirm, it reads the
 * picker's colour from the dialog view and finds the local or remote track record by id. It builds
 * new thumbnail bytes through the fragment's resizeThumbnail, writes the colour and thumbnail in
 * one Realm transaction, then rebinds just that adapter row.
 */
package com.brivelin.sixfootPro.biz.history;

import android.content.DialogInterface;
import android.view.View;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.colorpicker.ColorPickerView;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;

class TrackColorPickListener implements DialogInterface.OnClickListener {
    final TripListFragment fragment;
    final View view;
    final boolean isLocal;
    final long trackId;
    final int position;

    TrackColorPickListener(TripListFragment fragment, View view, boolean isLocal, long trackId, int position) {
        this.fragment = fragment;
        this.view = view;
        this.isLocal = isLocal;
        this.trackId = trackId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The colour is read from the dialog's view at click time, and which is ignored, so any
        // button routed here applies it.
        int argb = ((ColorPickerView) view.findViewById(R.id.color_picker_view)).getColor();
        if(isLocal){
            RMTrackTable trackTable = fragment.realm.where(RMTrackTable.class)
                    .equalTo("trackId", trackId)
                    .findFirst();
            // If no record matches the id, nothing is written and the row is not refreshed.
            if(trackTable!=null){
                byte[] thumbnailMap = trackTable.getThumbnailMap();
                // The thumbnail is rebuilt before the transaction opens, so only the two setters
                // run inside it.
                byte[] bytes = fragment.resizeThumbnail(argb, thumbnailMap);
                // The transaction is opened only if none is active, since Realm does not allow
                // nesting; the commit closes it.
                if(!fragment.realm.isInTransaction()){
                    fragment.realm.beginTransaction();
                }
                trackTable.setTrackLineColor(argb);
                trackTable.setThumbnailMap(bytes);
                fragment.realm.commitTransaction();
                // Only the row at the stored position is rebound, so that index must still point
                // at this track.
                fragment.adapter.notifyItemChanged(position);
            }
        }else{
            RMRemoteTrackTable remoteTrackTable = fragment.realm.where(RMRemoteTrackTable.class)
                    .equalTo("webTrackId", trackId)
                    .findFirst();
            // Remote records also need a non-null thumbnail, while the local path passes a null
            // thumbnail through to resizeThumbnail.
            if(remoteTrackTable!=null&&remoteTrackTable.getThumbnailMap()!=null){
                byte[] thumbnailMap = remoteTrackTable.getThumbnailMap();
                byte[] bytes = fragment.resizeThumbnail(argb, thumbnailMap);
                if(!fragment.realm.isInTransaction()){
                    fragment.realm.beginTransaction();
                }
                // Both setters run inside the same transaction, so their order has no effect; the
                // commit applies them together.
                remoteTrackTable.setThumbnailMap(bytes);
                remoteTrackTable.setTrackLineColor(argb);
                fragment.realm.commitTransaction();
                fragment.adapter.notifyItemChanged(position);
            }
        }
    }
}
