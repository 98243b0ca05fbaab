/*
 * Handles a dialog button for ReferenceListActivity by asking the fragment tagged "reference" to
 * delete one reference, then setting the activity result to 32.
 */
package com.brivelin.sixfoot.activity;

import android.content.DialogInterface;

import com.brivelin.sixfootPro.biz.history.TripListFragment;

class ReferenceResultDialogListener implements DialogInterface.OnClickListener {
  final ReferenceListActivity activity;
  final long tripId;
  final int index;
  final boolean refresh;
  ReferenceResultDialogListener(ReferenceListActivity activity, long tripId, int index, boolean refresh) {
    this.activity = activity; this.tripId = tripId; this.index = index; this.refresh = refresh;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // The lookup expects a TripListFragment added under the tag "reference"; the cast and the call
    // below depend on it.
    TripListFragment fragment=(TripListFragment)activity.getSupportFragmentManager().findFragmentByTag("reference");
    fragment.deleteReference(tripId,index,refresh);
    activity.setResult(32);
  }
}
