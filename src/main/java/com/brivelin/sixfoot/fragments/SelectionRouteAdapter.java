/*
 * Shows a list of route items as cards in a RecyclerView: each card gets a name, an optional
 * month-day date, a distance, a duration, optional activity and difficulty labels, and a cover
 * image. The adapter keeps the caller's list object itself. setRoutes swaps in a new list, while
 * appendRoutes adds to the current one in place. Clicks on a card go to the listener set through
 * setOnItemClickListener. That field is read when the click happens, so the listener can be set
 * before or after binding.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseSelectionRoute;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class SelectionRouteAdapter extends RecyclerView.Adapter<SelectionRouteAdapter.ViewHolder> {

    public final Context context;

    /**
     * Must not be null, because getItemCount and appendRoutes use it directly. appendRoutes also
     * needs it to accept additions.
     */
    public List<ResponseSelectionRoute.RouteItem> routes;

    public OnItemClickListener listener;

    public SelectionRouteAdapter(Context context, List<ResponseSelectionRoute.RouteItem> routes) {
        this.context = context;
        this.routes = routes;
    }

    /**
     * Stores the given list without copying it and redraws every row, since the old and new
     * contents are not compared.
     */
    public void setRoutes(List<ResponseSelectionRoute.RouteItem> routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    /**
     * startPosition is the size before adding. With 10 rows and 5 new items, this reports 5 rows
     * inserted at position 10, so only those rows are bound.
     */
    public void appendRoutes(List<ResponseSelectionRoute.RouteItem> routes) {
        int startPosition = this.routes.size();
        this.routes.addAll(routes);
        notifyItemRangeInserted(startPosition, routes.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_selection_route, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        // The click handler below captures this item, so a click reports the item this holder was
        // last bound to.
        ResponseSelectionRoute.RouteItem item = routes.get(position);

        // 路线名称
        String name = TextUtils.isEmpty(item.getName()) ? "未命名路线" : item.getName();
        holder.nameView.setText(name);

        // 日期
        Long occurTime = item.getOccurTime();
        if (occurTime != null && occurTime > 0) {
            // Values below 10^12 are taken as seconds and turned into milliseconds, so
            // 1,700,000,000 becomes 1,700,000,000,000 before formatting.
            if (occurTime < 1_000_000_000_000L) {
                occurTime = occurTime * 1000;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
            String dateStr = sdf.format(new Date(occurTime));
            holder.dateView.setText(dateStr);
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the view matters because holders are reused, and a reused one would otherwise
            // still show an earlier row's date.
            holder.dateView.setVisibility(View.GONE);
        }

        // 总距离
        double distance = item.getDistanceM() != null ? item.getDistanceM() : item.getDistance();
        // getDistanceM wins when present. For example, 2345 shows as "2.3公里", 1000 as "1.0公里" and
        // 850 as "850米".
        if (distance >= 1000) {
            holder.distanceView.setText(String.format(Locale.getDefault(), "%.1f公里", distance / 1000));
        } else {
            holder.distanceView.setText(String.format(Locale.getDefault(), "%.0f米", distance));
        }

        // 累计时长
        if (item.getDurationH() != null && item.getDurationH() > 0) {
            String hoursStr = String.format(Locale.getDefault(), "%.1f", item.getDurationH());
            // Drops a trailing ".0", so 3.0 hours shows "3小时" while 1.5 shows "1.5小时".
            if (hoursStr.endsWith(".0")) {
                hoursStr = hoursStr.substring(0, hoursStr.length() - 2);
            }
            holder.durationView.setText(hoursStr + "小时");
        } else {
            // Splits seconds into hours and minutes and drops leftover seconds: 3725 gives
            // "1小时2分钟", and anything under 60 gives "0分钟".
            int duration = item.getDuration();
            int hours = duration / 3600;
            int minutes = (duration % 3600) / 60;
            if (hours > 0) {
                holder.durationView.setText(String.format(Locale.getDefault(), "%d小时%d分钟", hours, minutes));
            } else {
                holder.durationView.setText(String.format(Locale.getDefault(), "%d分钟", minutes));
            }
        }

        // 活动类别
        String activity = item.getActivity();
        if (!TextUtils.isEmpty(activity)) {
            holder.activityView.setText(translateActivity(activity));
            holder.activityView.setVisibility(View.VISIBLE);
        } else {
            holder.activityView.setVisibility(View.GONE);
        }

        // 难度系数
        String difficulty = item.getDifficulty();
        if (!TextUtils.isEmpty(difficulty)) {
            // Only the difficulty is trimmed before lookup; the activity code must match exactly.
            // Unknown codes of either kind are shown as they are.
            holder.difficultyView.setText(translateDifficulty(difficulty.trim()));
            holder.difficultyView.setVisibility(View.VISIBLE);
        } else {
            holder.difficultyView.setVisibility(View.GONE);
        }

        // 加载封面图
        String coverImage = item.getCoverImage();
        if (coverImage != null && !coverImage.isEmpty()) {
            Glide.with(context)
                    .load(coverImage)
                    .L0(R.drawable.bg_join_team_avatar_placeholder)
                    .into(holder.coverView);

        } else {
            // Resetting the image keeps a reused holder from showing the previous row's cover.
            holder.coverView.setImageResource(R.drawable.bg_join_team_avatar_placeholder);
        }

        // 点击事件
        holder.itemView.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if (listener != null) {
                listener.onItemClick(item);
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no repeated
     * findViewById searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView dateView;
        public TextView nameView;
        public TextView distanceView;
        public TextView durationView;
        public TextView activityView;
        public TextView difficultyView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.ivCover);
            dateView = itemView.findViewById(R.id.tvDate);
            nameView = itemView.findViewById(R.id.tvName);
            distanceView = itemView.findViewById(R.id.tvDistance);
            durationView = itemView.findViewById(R.id.tvDuration);
            activityView = itemView.findViewById(R.id.tvActivity);
            difficultyView = itemView.findViewById(R.id.tvDifficulty);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ResponseSelectionRoute.RouteItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Matching is exact and case-sensitive. A switch on a null string throws NullPointerException,
     * so the caller checks isEmpty first.
     */
    public static String translateActivity(String activity) {
        switch (activity) {
            case "hiking": return "徒步";
            case "skiing": return "滑雪";
            case "cycling": return "骑行";
            case "running": return "跑步";
            case "driving": return "自驾";
            default: return activity;
        }
    }

    /**
     * Expects text already trimmed by the caller. Any code not listed comes back unchanged.
     */
    public static String translateDifficulty(String difficulty) {
        switch (difficulty) {
            case "easy": return "容易";
            case "hard": return "困难";
            case "extreme": return "极限";
            case "standard": return "标准";
            case "challenge": return "挑战";
            default: return difficulty;
        }
    }

}
