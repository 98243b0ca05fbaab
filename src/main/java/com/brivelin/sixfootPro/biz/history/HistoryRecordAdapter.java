/*
 * Feeds a RecyclerView with track rows from two sources: a Realm query result of locally stored
 * tracks, followed by a list of tracks parsed from server responses. Adapter positions below the
 * local count map to local tracks, and the rest map to remote tracks offset by that count;
 * getItemViewType, bindItem and toRemoteIndex all rely on this split. Each row shows a name, a
 * sport label with distance, a start time, like and comment counts and a cover image. For remote
 * rows, the same Realm is queried for a stored thumbnail that takes precedence over the server
 * image.
 */
package com.brivelin.sixfootPro.biz.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.utils.TrackDataFormater;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HistoryRecordAdapter extends RecyclerView.Adapter {
    public static final int VIEW_TYPE_LOCAL = 1;
    public static final int VIEW_TYPE_REMOTE = 2;
    /**
     * Used only in bindItem, to look up a stored RMRemoteTrackTable for each remote row.
     */
    Realm realm;
    private View.OnClickListener onItemClickListener;
    private View.OnLongClickListener onItemLongClickListener;
    private RealmResults<RMTrackTable> localTracks;
    /**
     * Assigned only here; the setters copy into this list, so the null checks in getItemCount and
     * clearRemoteTracks always see a non-null list.
     */
    private List<ResponseTrackDetail> remoteTracks = new ArrayList<>();

    /**
     * Parallel arrays filled on the first lookup: sportTypeKeys[i] is the key whose display text
     * is sportTypeLabels[i].
     */
    private String[] sportTypeLabels;
    private String[] sportTypeKeys;

    public HistoryRecordAdapter(Realm realm) {
        this.realm = realm;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public RealmResults<RMTrackTable> getLocalTracks() {
        return localTracks;
    }

    public List<ResponseTrackDetail> getRemoteTracks() {
        return remoteTracks;
    }

    /**
     * No change notification is sent here, so the list redraws only when the caller triggers one.
     */
    public void setLocalTracks(RealmResults<RMTrackTable> localTracks) {
        this.localTracks = localTracks;
    }

    /**
     * Every remote track with a matching id is updated, but only name, story, activity and
     * difficulty are copied; distance, counts and time keep their old values.
     */
    public void updateRemoteTrack(ResponseTrackDetail trackDetail) {
        for (ResponseTrackDetail track : remoteTracks) {
            if (trackDetail.id == track.id) {
                track.name = trackDetail.name;
                track.story = trackDetail.story;
                track.activity = trackDetail.activity;
                track.difficulty = trackDetail.difficulty;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * pos is a remote-list index, not an adapter position; with 3 local tracks, adapter position 5
     * must first go through toRemoteIndex to become 2.
     */
    public void removeRemoteTrack(int pos) {
        remoteTracks.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Example: with 4 local tracks, position 6 gives 2; with no local results, the position is
     * returned unchanged.
     */
    public int toRemoteIndex(int pos) {
        int localTrackSize = getLocalTracks() == null ? 0 : getLocalTracks().size();
        return pos - localTrackSize;
    }

    /**
     * Elements are copied into the adapter's own list, so later changes to the argument list do
     * not show; a null or empty argument leaves the list empty but still notifies.
     */
    public void setRemoteTracks(List<ResponseTrackDetail> remoteTracks) {
        this.remoteTracks.clear();
        if (!CollectionUtils.isEmpty(remoteTracks)) {
            this.remoteTracks.addAll(remoteTracks);
        }
        notifyDataSetChanged();
    }

    public void clearRemoteTracks() {
        if (remoteTracks != null) {
            remoteTracks.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty argument returns before notifying, so nothing is redrawn.
     */
    public void addRemoteTracks(List<ResponseTrackDetail> remoteTracksToAdd) {
        if (CollectionUtils.isEmpty(remoteTracksToAdd)) {
            return;
        }
        this.remoteTracks.addAll(remoteTracksToAdd);
        notifyDataSetChanged();
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_fragment_history_item, parent, false);
        Holder viewHolder = new Holder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Local rows always come first; when localTracks is null, every position is treated as
        // remote.
        if (localTracks != null && position < localTracks.size()) {
            return VIEW_TYPE_LOCAL;
        } else {
            return VIEW_TYPE_REMOTE;
        }
    }

    public void bindItem(final Holder holder, int position) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_LOCAL) {
            // A null result ends binding early, which also skips the tag and listener setup at the
            // end of this method.
            final RMTrackTable track = localTracks.get(position);
            if (track == null) {
                return;
            }
            holder.trackName.setText(track.getName());
            // The local tag appends a fixed kilometre suffix to formatDistance, while remote rows
            // use formatDistanceWithUnit instead.
            String tag = String.format(Locale.getDefault(),
                    "%s %s公里",
                    getSportTypeLabel(holder.itemView.getContext(), track.getSportType()),
                    TrackDataFormater.formatDistance(track.getDistance()));
            holder.trackType.setText(tag);
            holder.dateTime.setText(DateTimeUtils.getYYYYMMDDHHMMDateTime(track.getStartTime()));

            // A stored thumbnail map is loaded without the image cache; the cover image URL is
            // used only when no map exists.
            if (track.getThumbnailMap() != null) {
                GlideUtils.loadImageWithoutCache(track.getThumbnailMap(), holder.cover);
            } else {
                GlideUtils.loadImage(track.getCoverImage(), holder.cover);
            }

            // Synced local tracks swap the sync marker for like and comment counts, but both
            // counts are fixed at 0 because local rows carry no such data.
            if (track.didSyncedToServer()) {
                holder.syncState.setVisibility(View.GONE);
                holder.trackLike.setVisibility(View.VISIBLE);
                holder.trackComment.setVisibility(View.VISIBLE);
                //localTracks item没有点赞评论数据吗？
                int like = 0;
                int comment = 0;
                holder.trackLike.setTextWithIcon(holder.itemView.getResources().getString(R.string.iconLickWithNumber, like));
                holder.trackComment.setTextWithIcon(holder.itemView.getResources().getString(R.string.iconCommentWithNumber, comment));
            } else {
                holder.syncState.setVisibility(View.VISIBLE);
                holder.trackLike.setVisibility(View.GONE);
                holder.trackComment.setVisibility(View.GONE);
            }
        } else {
            // Same offset as toRemoteIndex: the remote index is the position minus the local
            // count.
            int localSize = localTracks == null ? 0 : localTracks.size();
            ResponseTrackDetail track = remoteTracks.get(position - localSize);
            if (track == null) {
                return;
            }
            holder.trackName.setText(track.name);
            String tag = String.format(Locale.getDefault(),
                    "%s %s",
                    getSportTypeLabel(holder.itemView.getContext(), track.activity),
                    TrackDataFormater.formatDistanceWithUnit(track.distance));
            holder.trackType.setText(tag);
            holder.trackLike.setTextWithIcon(holder.itemView.getResources().getString(R.string.iconLickWithNumber, track.favorite_times));
            // occurtime goes through getUTC before the date formatter, unlike local start times,
            // which are formatted directly.
            holder.dateTime.setText(DateTimeUtils.getYYYYMMDDHHMMDateTime(DateTimeUtils.getUTC(track.occurtime)));
            holder.trackComment.setTextWithIcon(holder.itemView.getResources().getString(R.string.iconCommentWithNumber, track.comment_times));
            holder.syncState.setVisibility(View.GONE);
            holder.trackLike.setVisibility(View.VISIBLE);
            holder.trackComment.setVisibility(View.VISIBLE);
            // Takes the first stored remote table whose webTrackId equals this track's id, boxed
            // as a Long to match the query.
            RMRemoteTrackTable remoteTrackTable = realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", Long.valueOf(track.id)).findFirst();
            if (remoteTrackTable != null && remoteTrackTable.getThumbnailMap() != null) {
                GlideUtils.loadImageWithoutCache(remoteTrackTable.getThumbnailMap(), holder.cover);
            } else {
                GlideUtils.loadImage(track.sketch_url, holder.cover);
            }
        }

        // Both itemView and cover carry the adapter position under id tag_position, so the shared
        // listeners can read it. For remote rows, callers convert it with toRemoteIndex.
        holder.itemView.setTag(com.velneria.ads.R.id.tag_position, position);
        holder.itemView.setOnClickListener(onItemClickListener);
        holder.itemView.setOnLongClickListener(onItemLongClickListener);
        holder.cover.setTag(com.velneria.ads.R.id.tag_position, position);
        holder.cover.setOnClickListener(onItemClickListener);
    }

    /**
     * Empty or null keys map to the generic label, and "import" and "measure" have fixed labels;
     * any other key is looked up in sportTypeKeys. An unknown key falls back to index 0, so it
     * shows sportTypeLabels[0].
     */
    private String getSportTypeLabel(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "其它";
        } else if (key.equals("import")) {
            return "导入";
        } else if (key.equals("measure")) {
            return "规划";
        } else {
            // Both arrays are read once, from the first context passed in, and reused on later
            // calls.
            if (sportTypeLabels == null) {
                sportTypeLabels = context.getResources().getStringArray(com.velneria.ads.R.array.v);
                sportTypeKeys = context.getResources().getStringArray(com.velneria.ads.R.array.w);
            }

            int index = Arrays.asList(sportTypeKeys).indexOf(key);
            if (index == -1) {//找不到，用其它
                index = 0;
            }

            // The index comes from sportTypeKeys but is applied to sportTypeLabels, so the two
            // arrays must line up entry for entry.
            return sportTypeLabels[index];
        }
    }

    @Override
    public int getItemCount() {
        // Total rows are the local count plus the remote count, matching the split used in
        // getItemViewType.
        if (localTracks != null && remoteTracks != null) {
            return localTracks.size() + remoteTracks.size();
        } else {
            if (localTracks != null) {
                return localTracks.size();
            } else if (remoteTracks != null) {
                return remoteTracks.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, through the matching
     * ViewBinder class.
     */
    static class Holder extends RecyclerView.ViewHolder {

        TextView trackName;
        TextView trackType;
        TextView dateTime;
        IconFontTextView trackLike;
        IconFontTextView trackComment;
        ImageView cover;
        TextView syncState;

        public Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * viewType is ignored: local and remote rows share one layout and differ only in how bindItem
     * fills it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((Holder) holder, position);
    }

}
