/*
 * Feeds a RecyclerView with one header row about the current track, followed by one row per
 * footprint record. Each record's kind picks a photo, video, audio or text layout. Adapter
 * position 0 is always the header, so every footprint row reads record position - 1, and the same
 * index goes into view tags that onClick reads to open the footprint guide or start audio
 * playback. The header's track comes from shared trip data, not from the footprint results;
 * setFootprints redraws every row, while setEditMode redraws only the header.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfootPro.biz.trip.FootprintGuideActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.AudioPlayerUtils;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.TrackDataFormater;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Arrays;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * The adapter itself listens for row clicks and audio play-button clicks; edit clicks go to a
 * separate listener supplied from outside.
 */
public class RecordFootprintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Header row type; footprint row types 2 to 5 equal a record's kind plus 2, as getItemViewType
     * computes them.
     */
    private static final int VIEW_TYPE_INFO = 1;
    private static final int VIEW_TYPE_PHOTO = 2;
    private static final int VIEW_TYPE_VIDEO = 3;
    private static final int VIEW_TYPE_AUDIO = 4;
    private static final int VIEW_TYPE_TEXT = 5;
    private final int screenWidth;
    /**
     * Cover width is 65% of the screen width in pixels, truncated: a 1080-pixel screen gives 702.
     */
    private final int coverWidth;
    /**
     * Changed only through setEditMode, which redraws the header row.
     */
    private boolean editMode = false;
    private RealmResults<RMFootprintTable> footprints;
    /**
     * Given to the header's edit button and to each footprint row's tvMore view; it stays null
     * until setEditClickListener runs, and a listener set later reaches only rows bound after
     * that.
     */
    private View.OnClickListener editClickListener;

    public RecordFootprintAdapter(RealmResults<RMFootprintTable> footprints) {
        this.footprints = footprints;
        // Screen width is read once, in the constructor, from the application's display metrics.
        screenWidth = SixfootApp.getInstance2().getResources().getDisplayMetrics().widthPixels;
        coverWidth = (int) (screenWidth * 0.65);
    }

    public void setFootprints(RealmResults<RMFootprintTable> footprints) {
        this.footprints = footprints;
        // Every row is rebound, header included, since the row count and every index may change.
        notifyDataSetChanged();
    }

    public void setEditClickListener(View.OnClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 1). Any other position reads record position - 1 and adds
        // 2 to its kind: kind 0 gives photo (2), 1 video (3), 2 audio (4), 3 text (5). For
        // example, position 3 reads record 2, and a kind of 2 there yields type 4, an audio row.
        return position == 0 ? 1 : footprints.get(position - 1).getKind() + 2;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout with attachToRoot false, since the RecyclerView
        // attaches the row itself; a type outside 1 to 5 falls through to return null.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_info, parent, false);
            return new HolderInfo(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_record_part_footprint_photo, parent, false);
            return new HolderFootprintPhoto(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_record_part_footprint_audio, parent, false);
            return new HolderFootprintAudio(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_record_part_footprint_video, parent, false);
            return new HolderFootprintVideo(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_record_part_footprint_text, parent, false);
            return new HolderFootprintText(view);
        }
        return null;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the bind method; photo and video pass the plain holder and cast
        // it inside their own bind methods.
        if (holder instanceof HolderInfo) {
            bindInfo((HolderInfo) holder);
        } else if (holder instanceof HolderFootprintPhoto) {
            bindPhoto(holder, position);
        } else if (holder instanceof HolderFootprintText) {
            bindText((HolderFootprintText) holder, position);
        } else if (holder instanceof HolderFootprintAudio) {
            bindAudio((HolderFootprintAudio) holder, position);
        } else if (holder instanceof HolderFootprintVideo) {
            bindVideo(holder, position);
        }
    }

    private void bindPhoto(RecyclerView.ViewHolder holder, int position) {
        HolderFootprintPhoto holderFootprint = (RecordFootprintAdapter.HolderFootprintPhoto) holder;
        bindBase(holderFootprint, position);
        //封面
        loadCover(position, holderFootprint.cover);
    }

    private void bindVideo(RecyclerView.ViewHolder holder, int position) {
        HolderFootprintVideo holderFootprint = (RecordFootprintAdapter.HolderFootprintVideo) holder;
        bindBase(holderFootprint, position);
        //封面，同照片一样
        loadCover(position, holderFootprint.cover);
    }

    /**
     * position is the adapter position; the record it shows sits at position - 1 because row 0 is
     * the header.
     */
    private void loadCover(int position, ImageView cover) {
        RMFootprintTable rowItem = footprints.get(position - 1);
        String localPath = FootprintUtils.getLocalFootprintPath(rowItem);
        // A non-empty local file path is preferred; an empty or null one falls back to the
        // record's server URL.
        String path = TextUtils.isEmpty(localPath) ? rowItem.getServiceUrl() : localPath;
        // Glide shows default_photo while loading and skips its memory cache, so every bind loads
        // the image again instead of reusing a bitmap held in memory.
        Glide.with(cover.getContext())
                .load(path)
                .placeholder(R.drawable.default_photo)
                .skipMemoryCache(true)
                .into(cover);
    }

    private void bindAudio(HolderFootprintAudio holderFootprint, int position) {
        bindBase(holderFootprint, position);
        //按钮
        // The player reads this tag too, to tell when the button is reused for another row.
        holderFootprint.ibPlayAudio.setTag(com.velneria.ads.R.id.zx, position - 1);
        // The adapter handles the click itself and reads the keyed tag set above to find the
        // record.
        holderFootprint.ibPlayAudio.setOnClickListener(this);
        // Every rebind resets the button to the play icon and the elapsed label to 00:00, so a
        // recycled row does not keep another row's playback display.
        holderFootprint.ibPlayAudio.setImageResource(com.velneria.ads.R.drawable.ic_audio_play);
        holderFootprint.tvCurrentTime.setText("00:00");
    }

    private void bindText(HolderFootprintText holderFootprint, int position) {
        bindBase(holderFootprint, position);
    }

    private void bindBase(HolderFootprintBase holderFootprint, int position) {
        // Shared by all four footprint row types; it reads record position - 1 because row 0 is
        // the header.
        RMFootprintTable rowItem = footprints.get(position - 1);

        //描述
        holderFootprint.description.setText(rowItem.getDescription());
        //地点
        holderFootprint.place.setTextWithIcon(
                holderFootprint.itemView.getContext().getString(R.string.iconLocationNameWithText,
                        ""));
        //日期
        holderFootprint.startTime.setTextWithIcon(
                holderFootprint.itemView.getContext().getString(R.string.iconTimeWithText,
                        DateTimeUtils.getYYYYMMDDHHMMDateTime(rowItem.getTime())));
        //高度
        holderFootprint.elevation.setTextWithIcon(
                holderFootprint.itemView.getContext().getString(R.string.iconElevationWithText,
                        TrackDataFormater.formatElevation(rowItem.getAltitude())));
        // 标记
        holderFootprint.itemView.setTag(position - 1);
        // tvPosition shows the adapter position, which is the record's 1-based number: record 0
        // shows 1.
        holderFootprint.tvPosition.setText(String.valueOf(position));
        //编辑删除
        holderFootprint.itemView.setOnClickListener(this);
        // tvMore carries the record index in its plain tag, where the outside edit listener can
        // read it.
        holderFootprint.tvMore.setTag(position - 1);
        holderFootprint.tvMore.setOnClickListener(editClickListener);
    }

    /**
     * ButterKnife.bind(this, view) looks up the binder for the holder's runtime class, so building
     * a photo, video or audio holder through this constructor also binds that subclass's own
     * views.
     */
    static class HolderFootprintBase extends RecyclerView.ViewHolder {
        IconFontTextView startTime;
        IconFontTextView place;
        IconFontTextView elevation;
        IconFontTextView tvMore;
        TextView description;
        TextView tvPosition;

        HolderFootprintBase(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class HolderFootprintVideo extends HolderFootprintBase {
        RatioImageView cover;

        HolderFootprintVideo(View view) {
            super(view);
        }
    }

    static class HolderFootprintAudio extends HolderFootprintBase {
        ImageButton ibPlayAudio;
        TextView tvCurrentTime;
        TextView tvTotalTime;
        SeekBar audioSeekBar;

        HolderFootprintAudio(View view) {
            super(view);
        }
    }

    /**
     * Redeclares startTime, place, elevation, description and tvPosition, hiding the base fields
     * of the same names; code typed as the base holder, like bindBase, sees only the base fields.
     */
    static class HolderFootprintText extends HolderFootprintBase {
        TextView startTime;
        TextView place;
        IconFontTextView elevation;
        TextView description;
        TextView tvPosition;

        HolderFootprintText(View view) {
            super(view);
            // A second bind over the same view, after the one the base constructor already ran;
            // both look up the same ids.
            ButterKnife.bind(this, view);
        }
    }

    static class HolderFootprintPhoto extends HolderFootprintBase {
        //封面
        RatioImageView cover;

        HolderFootprintPhoto(View view) {
            super(view);
        }
    }

    @Override public int getItemCount() {
        // One row more than the records, for the header: empty results give 1, and five records
        // give 6.
        return CollectionUtils.isEmpty(footprints) ? 1 : 1 + footprints.size();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Only the header row is rebound when the mode changes.
        notifyItemChanged(0);
    }

    /**
     * Handles clicks from footprintItem views and the audio rows' play buttons; any other id is
     * ignored.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.footprintItem) {
            // The plain tag is the record index written by bindBase, for example 0 for the first
            // footprint row, and it is passed on unchanged as the guide's start position.
            int position = (int) v.getTag();
            //重置音频播放状态
            AudioPlayerUtils.getInstance().resetStatus();
            //跳转
            FootprintGuideActivity.startAtPosition(v.getContext(), position);
        } else if (id == R.id.ibPlayAudio) {
            // The tag is the footprint index set in bindAudio; the seek bar and elapsed time are the
            // button's siblings in the row.
            RMFootprintTable footprint = footprints.get((int) v.getTag(com.velneria.ads.R.id.zx));
            // The audio URI is built from the record's local path only, with no fallback to the
            // server URL as loadCover has.
            Uri audioUri = FootprintUtils.buildFootprintMediaUri(FootprintUtils.getLocalFootprintPath(footprint));
            // row is the button's direct parent; it is searched for the seek bar and elapsed-time
            // label, which go to the player along with the record id.
            View row = (View) v.getParent();
            AudioPlayerUtils.getInstance().play(v.getContext(), audioUri.toString(), footprint.getId(), (ImageButton) v,
                    row.findViewById(R.id.audioSeekBar), row.findViewById(R.id.tvCurrentTime));
        }
    }

    /**
     * 所有足迹
     */
    static class HolderInfo extends RecyclerView.ViewHolder {
        TextView trackName;
        IconFontTextView trackType;
        TextView trackDifficulty;
        Button edit;
        HtmlTextView trackDescription;
        IconFontTextView expandAll;

        HolderInfo(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Fills the header from the track in shared trip data; the realm instance obtained here is
     * closed on both exits, including the early one when no track is loaded.
     */
    private void bindInfo(HolderInfo holder) {
        holder.edit.setOnClickListener(editClickListener);

        Realm realm = SixfootRealm.getInstance().getRealm();
        RMTrackTable trackTableProxy =
                TripDataInstance.getInstance().trackTable.getValue();
        // With no track, the header keeps whatever it showed before; only the edit listener has
        // been set.
        if (trackTableProxy == null) {
            realm.close();
            return;
        }

        holder.trackName.setText(trackTableProxy.getName());
        // Image tags in the HTML are resolved through an HtmlHttpImageGetter tied to the
        // description view; an empty description clears the view with empty HTML.
        if (!TextUtils.isEmpty(trackTableProxy.getDescription())) {
            HtmlHttpImageGetter imageGetter =
                    new HtmlHttpImageGetter(holder.trackDescription, null, false);
            holder.trackDescription.setHtml(trackTableProxy.getDescription(), imageGetter);
        } else {
            holder.trackDescription.setHtml("");
        }

        String[] types =
                holder.itemView.getContext().getResources().getStringArray(com.velneria.ads.R.array.sport_type_values);
        String[] typeNames =
                holder.itemView.getContext().getResources().getStringArray(com.velneria.ads.R.array.sport_type_names);
        String typeValue = trackTableProxy.getSportType();
        // An empty or null sport type skips the lookup and leaves the previous text in place.
        if (!TextUtils.isEmpty(typeValue)) {
            // Values and names are parallel arrays: the name shown is the one at the value's index
            // in the values array.
            int typePosition = Arrays.asList(types).indexOf(typeValue);
            setStrippedText(typeNames[typePosition], holder.trackType);
        }

        String[] difucultys =
                holder.itemView.getContext().getResources().getStringArray(com.velneria.ads.R.array.sport_difficulty_values);
        String[] diffucultyNames =
                holder.itemView.getContext().getResources().getStringArray(com.velneria.ads.R.array.sport_difficulty_names);
        String diffucultyValue = trackTableProxy.getSportDifficult();
        // Difficulty follows the same rule: it is skipped when empty, otherwise the name at the
        // matching index of the parallel names array is shown.
        if (!TextUtils.isEmpty(diffucultyValue)) {
            int diffucultyPosition = Arrays.asList(difucultys).indexOf(diffucultyValue);
            holder.trackDifficulty.setText(diffucultyNames[diffucultyPosition]);
        }
        realm.close();
    }

    private void setStrippedText(String raw, IconFontTextView view) {
        // Newlines in the resource name are removed before display: "a\nb" becomes "ab".
        String stripped = raw.replace("\n", "");
        view.setText(stripped);
    }
}
