/*
 * Overrides b of MaterialDialog.b_2. After the super call it reads the color from the
 * ColorPickerView with id color_picker_view, found under dialog.l(), then builds a
 * TrackWatermarkLine with that color and loads the stored Track into it.
 */
package com.brivelin.sixfoot.adapters;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.colorpicker.ColorPickerView;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.views.TrackWatermarkLine;

class TrackColorDialogCallback extends MaterialDialog.b_2 {
    final RecordHistoryAdapter.TrackHolder holder;
    final Track track;

    TrackColorDialogCallback(RecordHistoryAdapter.TrackHolder holder, Track track) {
        this.holder = holder;
        this.track = track;
    }

    @Override
    public void b(MaterialDialog dialog) {
        super.b(dialog);

        ColorPickerView view = (ColorPickerView) dialog.l().findViewById(R.id.color_picker_view);

        TrackWatermarkLine waterMarkLine = new TrackWatermarkLine(view.getColor());
        waterMarkLine.loadTrack(track);
    }
}
