/*
 * Shows a list of Track records in a RecyclerView. Each row shows the name, distance, duration,
 * total climb, average speed, start date, footprint and comment counts and a status label, plus an
 * optional month/year summary header. TrackHolder gets its views through ButterKnife and fills
 * them in bind from the Track and from the adapter flags showSummary and highlightAdded.
 * groupTracksByMonth walks the data in list order and writes summary flags, per-month record
 * counts and distance totals onto the Track objects. bindSummaryDate and bindMonthHeader only read
 * those values, so grouping must run on the current data before rows that show summaries are
 * bound.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.colorpicker.ColorPickerView;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.utils.DateTimeUtils;
import com.brivelin.sixfoot.utils.DistanceFormatter;
import com.brivelin.sixfoot.utils.TrackHelper;
import com.brivelin.sixfoot.views.TrackLineView2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 历史轨迹列表的显示适配器
 */
public class RecordHistoryAdapter extends RecyclerListAdapter<Track> {

    /**
     * When true, bind also fills the row's summary header from the fields that groupTracksByMonth
     * wrote onto the track.
     */
    private boolean showSummary;

    /**
     * Loaded lazily from R.array.month on first use and indexed by the zero-based Calendar.MONTH
     * value.
     */
    private String[] monthNames;

    private boolean showHeaders;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrackHolder(parent, viewType);
    }

    public void setShowSummary(boolean show) {
        showSummary = show;
    }

    public void setShowHeaders(boolean b) {
        showHeaders = b;
    }

    /**
     * When true, tracks flagged as added to the follow list get a green background and a label,
     * and every other row's background is reset to transparent.
     */
    private boolean highlightAdded;

    public void setHighlightAdded(boolean highlight) {
        this.highlightAdded = highlight;
    }

    /**
     * Both constructors create the DistanceFormatter from the context; bind and the summary
     * methods use it without a null check, so any new constructor must create it too.
     */
    public RecordHistoryAdapter(Context context, List data) {
        super(context, data);
        distanceFormatter = new DistanceFormatter(context);
    }

    public RecordHistoryAdapter(Context context) {
        super(context);
        distanceFormatter = new DistanceFormatter(context);
    }

    private DistanceFormatter distanceFormatter;

    /**
     * Every view type uses the same row layout, so viewType is ignored; the view is inflated with
     * attachToRoot false because the RecyclerView attaches the row itself.
     */
    public ViewHolder createTrackHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_record_history_item, parent, false);
        return new TrackHolder(v);
    }

    class TrackHolder extends ViewHolder {
        ImageView ivCover;
        ImageView iv_speed_pace;
        TextView tvTrackName;
        TextView tvDistance;
        TextView tvSpeedAvg;
        TextView tvSpeedPace;
        TextView tvStartTime;
        TextView tvDuration;
        TextView tvFootprintCount;
        TextView tvCommentCount;
        View viewDummy;
        TextView tvSyncState;
        TextView tvMonth;
        TextView tvYear;
        TextView tvSummaryDistance;
        RelativeLayout rlTrackItem;
        RelativeLayout rlSummary;
        TextView tvSid;

        public TrackHolder(View itemView) {
            super(itemView);
            // Views are bound once per holder and reused across every later bind call as rows are
            // recycled.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(Track track) {
            super.bind(track);

            // A null duration is treated as zero so the formatter always gets a number.
            long duration = (track.getDuration() == null) ? 0 : track.getDuration();

            tvTrackName.setText(track.getName());
            tvDistance.setText(distanceFormatter.getDistanceValue(track.getDistance()) + " ");
            tvDuration.setText(DateTimeUtils.formatDuration(duration));


            // 如果是远程数据显示id
            if (track.getWebTrackId()!=null &&track.getWebTrackId()>0) {
                tvSid.setVisibility(View.VISIBLE);
                tvSid.setText("#"+track.getWebTrackId());
            }else{
                tvSid.setVisibility(View.GONE);
            }

            // This view shows the total climb formatted as a distance with an "m" suffix; a null
            // climb shows a bare "0" with no unit.
            if(track.getTotalUp()==null) {
                tvSpeedPace.setText("0");
            }else {
                tvSpeedPace.setText(distanceFormatter.formatDistanceValue(track.getTotalUp()) +"m");
            }
            if(track.getAvgSpeed()==null) {
                tvSpeedAvg.setText("0");
            }else {
                tvSpeedAvg.setText(distanceFormatter.formatSpeed(track.getAvgSpeed()));
            }

            // Passing true hides the header on rows that do not start a month, which recycled rows
            // need; without grouping first, both summary flags read whatever the track already
            // held.
            if (showSummary) {
                bindSummaryDate(track, rlSummary, tvMonth, tvYear, tvSummaryDistance, true);
            }

            tvStartTime.setText(DateTimeUtils.formatDate(new Date(track.getStartTime())));
            tvFootprintCount.setText(String.valueOf(track.getFootPrintCount()));
            tvCommentCount.setText(String.valueOf(track.getCommentCount()));

            // The listener is replaced on every bind so that the lambda captures this row's track
            // rather than the track a recycled holder showed before.
            ivCover.setOnClickListener(v -> onCoverClick(track,v));

            // 已加入循迹列表的轨迹高亮显示
            if (highlightAdded) {
                if (track.getAddedToFollowList() != null && track.getAddedToFollowList()) {
                    tvSyncState.setText("已加入循迹列表");
                    rlTrackItem.setBackgroundColor(RecordHistoryAdapter.this.getContext().getResources().getColor(R.color.md_green_100));
                } else {
                    tvSyncState.setText("");
                    rlTrackItem.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // The first branch keeps the follow-list label. A local-only track shows the "none"
            // state only if it was not imported, so an imported local-only track falls through
            // every test to the final branch and gets an empty label. A syncing track shows the
            // syncing text, and tracks stored on the web service or in both places show nothing.
            if (highlightAdded && track.getAddedToFollowList() != null && track.getAddedToFollowList()) {
                // 保留循迹列表标签
            } else if (track.getSyncState()==TrackHelper.SyncState.LOCAL_ONLY.value && track.getSource()!= TrackHelper.Source.IMPORT.value) {
                tvSyncState.setText(R.string.state_sync_none);
            } else if (track.getSyncState()==TrackHelper.SyncState.SYNCING.value) {
                tvSyncState.setText(R.string.state_stync_syncing);
            } else if (track.getSyncState()==TrackHelper.SyncState.LOCAL_AND_WEBSERVICE.value) {
                tvSyncState.setText("");
            } else if (track.getSyncState()==TrackHelper.SyncState.WEBSERVICE_ONLY.value) {
                tvSyncState.setText("");
            } else {
                tvSyncState.setText("");
            }
        }

        private void onCoverClick(final Track track, View v) {
            showColorPicker(track);
        }

        // 选择颜色后用于轨迹预览图和循迹
        private void showColorPicker(final Track track) {
            new MaterialDialog.Builder(RecordHistoryAdapter.this.getContext())
                    .a("设置轨迹预览图和循迹的颜色")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void b(@NonNull MaterialDialog dialog) {
                            super.b(dialog);
                            ColorPickerView colorPicker = (ColorPickerView) dialog.l()
                                    .findViewById(R.id.color_picker_view);

                            TrackLineView2 t = new TrackLineView2(colorPicker.getSelectedColor());
                            t.setTrack(track);
                        }
                    }).c("确定")
                    .e("取消")
                    .customView(R.layout.color_picker, true)
                    .g().show();
        }
    }

    // 按年、月进行分组 主要是显示月和总公里数
    public void groupTracksByMonth() {
        // Assumes tracks of the same month sit next to each other in the list; a month split into
        // two runs gets two headers. The first track of each run carries the run's count and total
        // distance. For example, three tracks of 5, 3 and 2 km, where the third falls in a
        // different month of the same year, give the first track count 2 and distance 8, and the
        // third track count 1 and distance 2.
        List<Track> data = getData();

        int count = 1;
        Track pre = null;
        float distance = 0;
        int i = 0;
        int monthstart = 0;
        for (; i < data.size(); i++) {
            Track track = data.get(i);
            // The very first track gets the month flag but not the year flag, so the top header
            // shows the month without the year.
            if (pre == null) {
                track.setShowSummaryYear(false);
                track.setShowSummaryMonth(true);
                distance = track.getDistance() == null ? 0 : track.getDistance();
            } else {
                // The result holds [same year, same year and month]; negating them marks where a
                // new year or a new month begins.
                boolean[] yearmonth = compareYearMonth(track, pre);
                track.setShowSummaryYear(!yearmonth[0]);
                track.setShowSummaryMonth(!yearmonth[1]);

                // A year change always counts as a month change too, because the second element is
                // false whenever the years differ.
                if (!yearmonth[0] || !yearmonth[1]) {
                    // 已经不在一个月了
                    // 先把之前统计的值写到monthstart所在的item
                    data.get(monthstart).setRecordCount(count);
                    data.get(monthstart).setSummaryDistance(distance);
                    // 重置统计和开始日期
                    distance = track.getDistance() == null ? 0 : track.getDistance();
                    monthstart = i;
                    count = 1;
                } else {
                    // 还是同一个月，自加1
                    count++;
                    distance += (track.getDistance() == null) ? 0 : track.getDistance();
                }

            }
            pre = track;
        }

        // Writes the last run's totals, which the loop never reaches; on an empty list nothing is
        // written, and for any non-empty list monthstart is always a valid index.
        if(data.size()>0 && monthstart<data.size()) {
            // 最后一次，把它也更新下
            data.get(monthstart).setRecordCount(count);
            data.get(monthstart).setSummaryDistance(distance);
        }
    }

    private boolean[] compareYearMonth(Track pre, Track next) {
        // A null start time is treated as time zero. Both calendars use the default time zone, so
        // tracks near a month boundary are grouped by the device's local time.
        long pre_start_time = pre.getStartTime()==null?0:pre.getStartTime();
        long next_start_time = next.getStartTime()==null?0:next.getStartTime();

        Calendar pre_cal = Calendar.getInstance();
        Calendar next_cal = Calendar.getInstance();
        pre_cal.setTime(new Date(pre_start_time));
        next_cal.setTime(new Date(next_start_time));

        boolean[] yearmonth = new boolean[2];
        yearmonth[0] = pre_cal.get(Calendar.YEAR) == next_cal.get(Calendar.YEAR);

        // The months only count as equal when the years also match, so the same month in two
        // different years stays separate.
        yearmonth[1] = yearmonth[0] && pre_cal.get(Calendar.MONTH) == next_cal.get(Calendar.MONTH);
        return yearmonth;
    }

    public String getMonthName(int month) {
        if (monthNames == null) {
            // The array must hold an entry for every index from 0 to 11, since the index comes
            // straight from Calendar.MONTH.
            monthNames = getContext().getResources().getStringArray(R.array.month);
        }
        return monthNames[month];
    }

    // 根据track的设置显示月份和年份 以及 这个轨迹ID所在的月的总公里数
    // 非常注意 调用前必需先调用过 groupTracksByMonth
    public void bindSummaryDate(Track t, RelativeLayout rlSummary, TextView tvMonth, TextView tvYear, TextView tvSummaryDistance, boolean hideIfNoSummary) {

        // Reads only the flags and the summary distance set by groupTracksByMonth; the calendar is
        // used to pick the year and the month name.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t.getStartTime()));

        // The year flag is checked first: rows that start a year show year and month, rows that
        // only start a month hide the year, and other rows hide the header only when
        // hideIfNoSummary is set; otherwise their views keep their previous state.
        if (t.isShowSummaryYear()) {
            rlSummary.setVisibility(View.VISIBLE);

            tvYear.setVisibility(View.VISIBLE);
            tvYear.setText(String.valueOf(cal.get(Calendar.YEAR)));
            tvMonth.setText(getMonthName(cal.get(Calendar.MONTH)));
            tvSummaryDistance.setText(distanceFormatter.formatDistanceWithUnit(t.getSummaryDistance()));
        } else if (t.isShowSummaryMonth()) {
            rlSummary.setVisibility(View.VISIBLE);
            tvYear.setVisibility(View.GONE);
            tvMonth.setText(getMonthName(cal.get(Calendar.MONTH)));
            tvSummaryDistance.setText(distanceFormatter.formatDistanceWithUnit(t.getSummaryDistance()));
        } else if (hideIfNoSummary) {
            rlSummary.setVisibility(View.GONE);
            tvYear.setVisibility(View.GONE);
        }
    }

    // 显示month的同时 还显示年 月 总距离
    public void bindMonthHeader(Track t, TextView tvMonth, TextView tvYear, TextView tvSummaryDistance) {
        // Unlike bindSummaryDate, this always writes the month name and the distance whatever the
        // flags say; only the year's visibility depends on the year flag.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t.getStartTime()));
        tvMonth.setText(getMonthName(cal.get(Calendar.MONTH)));

        tvSummaryDistance.setText(distanceFormatter.formatDistanceWithUnit(t.getSummaryDistance()));

        if (t.isShowSummaryYear()) {
            tvYear.setVisibility(View.VISIBLE);
            tvYear.setText(String.valueOf(cal.get(Calendar.YEAR)));
        } else {
            tvYear.setVisibility(View.GONE);
        }

    }
}
