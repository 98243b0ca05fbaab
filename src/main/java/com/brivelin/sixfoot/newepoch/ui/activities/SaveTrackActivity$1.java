/*
 * Opens EditFootprintActivity for a tapped footprint row. The chosen Footprint is handed over
 * through the application object under the key "foot", and the intent carries only that key.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.newepoch.ui.communal.EditFootprintActivity;
import com.util.Log;

class SaveTrackActivity$1 implements AdapterView.OnItemClickListener {
    final SaveTrackActivity activity;

    SaveTrackActivity$1(SaveTrackActivity saveTrackActivity) {
        this.activity = saveTrackActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.print("SaveTrackActivity", "onItemClick");
        // Taps are ignored until a footprint list has arrived, and also when the list is empty.
        if (this.activity.footprints == null || this.activity.footprints.size() == 0) {
            Log.print("SaveTrackActivity", "mFootprints == null");
            return;
        }
        Intent efa = new Intent(this.activity, EditFootprintActivity.class);
        SixfootApp app = (SixfootApp) this.activity.getApplicationContext();
        if (app != null) {
            // The list has one header row at position 0, so the header count is subtracted. A tap
            // at position 1 maps to footprints index 0.
            app.putData("foot", this.activity.footprints.get(position - this.activity.footprintList.getHeaderViewsCount()));
        }
        efa.putExtra("key", "foot");
        this.activity.startActivity(efa);
    }
}
