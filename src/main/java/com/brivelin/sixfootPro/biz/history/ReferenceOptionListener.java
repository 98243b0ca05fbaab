/*
 * Handles a tap in a track's options dialog. The first item opens the trip detail screen for a
 * result. Any other item adds or removes a Realm reference-track record inside a write transaction
 * on the fragment's Realm, then shows a toast. isLocal picks whether the id matches trackId or
 * webTrackId.
 */
package com.brivelin.sixfootPro.biz.history;

import android.content.DialogInterface;

import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.biz.trip.TripDetailActivity;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;

class ReferenceOptionListener implements DialogInterface.OnClickListener {
    final TripListFragment fragment;
    final long trackId;
    final int position;
    final boolean isLocal;
    final boolean isRemoving;

    ReferenceOptionListener(TripListFragment fragment, long trackId, int position, boolean isLocal, boolean isRemoving) {
        this.fragment = fragment;
        this.trackId = trackId;
        this.position = position;
        this.isLocal = isLocal;
        this.isRemoving = isRemoving;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 opens the detail screen. Every other index falls to the reference branch, so a
        // dialog with more than two items would send them all there.
        if(which==0){
            TripDetailActivity.startForResult(fragment,trackId,position,isLocal);
        }else{
            // Realm rejects a nested beginTransaction, so one is opened only when none is active;
            // the commit below closes it either way.
            if(!fragment.realm.isInTransaction()){
                fragment.realm.beginTransaction();
            }
            // isRemoving is fixed when the dialog is built and picks delete versus insert.
            if(isRemoving){
                // The same long is matched against trackId for local tracks and webTrackId for
                // remote ones.
                if(isLocal){
                    RMReferenceTrackTable reference = fragment.realm.where(RMReferenceTrackTable.class)
                            .equalTo("trackId", trackId)
                            .findFirst();
                    reference.deleteFromRealm();
                }else{
                    RMReferenceTrackTable reference = fragment.realm.where(RMReferenceTrackTable.class)
                            .equalTo("webTrackId", trackId)
                            .findFirst();
                    reference.deleteFromRealm();
                }
                fragment.realm.commitTransaction();
                // The list is reloaded only after a removal so the row reflects it; adding does
                // not reload.
                fragment.loadData();
                ToastGlobal.showToast("移除成功");
            }else{
                // The new row gets only one of the two id fields, and the other keeps Realm's
                // default.
                RMReferenceTrackTable reference = fragment.realm.createObject(RMReferenceTrackTable.class);
                if(isLocal) {
                    reference.setTrackId(trackId);
                }else{
                    reference.setWebTrackId(trackId);
                }
                fragment.realm.commitTransaction();
                ToastGlobal.showToast("加入成功");
            }
        }
    }
}
