/*
 * Makes field-by-field copies of a server track detail and of a local track table row, so a caller
 * gets a new object to change without altering the source. Each copy starts from the no-argument
 * constructor and is then filled from the source. Any field not assigned keeps that constructor's
 * value. Fields are assigned directly, so a field that holds a mutable object is shared between
 * source and copy. The access$ methods forward unchanged to the two duplicate methods.
 */
package com.brivelin.sixfootPro.biz.ref;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfootPro.models.RMTrackTable;

public final class ReferenceTrackActionSourceKt {

    /**
     * Both access$ methods only delegate, so their results match the duplicate methods exactly.
     */
    public static final ResponseTrackDetail access$duplicateTrackDetail(ResponseTrackDetail detail) {
        return duplicateTrackDetail(detail);
    }

    public static final RMTrackTable access$duplicateTrackTable(RMTrackTable table) {
        return duplicateTrackTable(table);
    }

    /**
     * Every listed field is read from the receiver, so a null detail throws NullPointerException
     * on the first read. A new field on the response type is not carried over unless an assignment
     * is added here.
     */
    public static final ResponseTrackDetail duplicateTrackDetail(ResponseTrackDetail $this$duplicateTrackDetail) {
        ResponseTrackDetail copy = new ResponseTrackDetail();
        copy.id = $this$duplicateTrackDetail.id;
        copy.trip_id = $this$duplicateTrackDetail.trip_id;
        copy.creator_id = $this$duplicateTrackDetail.creator_id;
        copy.creator = $this$duplicateTrackDetail.creator;
        copy.creator_avatar = $this$duplicateTrackDetail.creator_avatar;
        copy.avatar = $this$duplicateTrackDetail.avatar;
        copy.name = $this$duplicateTrackDetail.name;
        copy.story = $this$duplicateTrackDetail.story;
        copy.difficulty = $this$duplicateTrackDetail.difficulty;
        copy.start_place_name = $this$duplicateTrackDetail.start_place_name;
        copy.end_place_name = $this$duplicateTrackDetail.end_place_name;
        // data_source and data_srouce are separate fields, and each is copied in its own right.
        copy.data_source = $this$duplicateTrackDetail.data_source;
        copy.data_srouce = $this$duplicateTrackDetail.data_srouce;
        copy.pic_footprint_count = $this$duplicateTrackDetail.pic_footprint_count;
        copy.txt_footprint_count = $this$duplicateTrackDetail.txt_footprint_count;
        copy.cover_image = $this$duplicateTrackDetail.cover_image;
        copy.img_url = $this$duplicateTrackDetail.img_url;
        copy.sketch_url = $this$duplicateTrackDetail.sketch_url;
        copy.trip_route_thumb = $this$duplicateTrackDetail.trip_route_thumb;
        copy.source = $this$duplicateTrackDetail.source;
        copy.activity = $this$duplicateTrackDetail.activity;
        copy.trip_is_imported = $this$duplicateTrackDetail.trip_is_imported;
        copy.trip_is_planned = $this$duplicateTrackDetail.trip_is_planned;
        copy.distance = $this$duplicateTrackDetail.distance;
        copy.duration = $this$duplicateTrackDetail.duration;
        copy.move_duration = $this$duplicateTrackDetail.move_duration;
        copy.occurtime = $this$duplicateTrackDetail.occurtime;
        copy.speed_max = $this$duplicateTrackDetail.speed_max;
        copy.avgc = $this$duplicateTrackDetail.avgc;
        copy.pace = $this$duplicateTrackDetail.pace;
        copy.elevation_max = $this$duplicateTrackDetail.elevation_max;
        copy.elevation_min = $this$duplicateTrackDetail.elevation_min;
        copy.accum_uphill = $this$duplicateTrackDetail.accum_uphill;
        copy.accum_downhill = $this$duplicateTrackDetail.accum_downhill;
        return copy;
    }

    /**
     * Values move through the getter and setter pairs, so any logic in those setters also runs
     * while the copy is built. A null table throws on the first getter call.
     */
    public static final RMTrackTable duplicateTrackTable(RMTrackTable $this$duplicateTrackTable) {
        // Fields not set below keep the values this constructor gives them, so only the listed
        // properties carry over from the source.
        RMTrackTable copy = new RMTrackTable();
        copy.setTrackId($this$duplicateTrackTable.getTrackId());
        copy.setWebTrackId($this$duplicateTrackTable.getWebTrackId());
        copy.setCreatorId($this$duplicateTrackTable.getCreatorId());
        copy.setName($this$duplicateTrackTable.getName());
        copy.setDescription($this$duplicateTrackTable.getDescription());
        copy.setCoverImage($this$duplicateTrackTable.getCoverImage());
        copy.setSource($this$duplicateTrackTable.getSource());
        copy.setSportType($this$duplicateTrackTable.getSportType());
        copy.setSportDifficult($this$duplicateTrackTable.getSportDifficult());
        copy.setSyncStatus($this$duplicateTrackTable.getSyncStatus());
        // The flag is read through isContinueRecord, the boolean getter form, and written back
        // with setContinueRecord.
        copy.setContinueRecord($this$duplicateTrackTable.isContinueRecord());
        copy.setDistance($this$duplicateTrackTable.getDistance());
        copy.setDuration($this$duplicateTrackTable.getDuration());
        copy.setMoveDuration($this$duplicateTrackTable.getMoveDuration());
        copy.setStartTime($this$duplicateTrackTable.getStartTime());
        copy.setEndTime($this$duplicateTrackTable.getEndTime());
        copy.setStartPlaceName($this$duplicateTrackTable.getStartPlaceName());
        copy.setEndPlaceName($this$duplicateTrackTable.getEndPlaceName());
        copy.setSpeedMax($this$duplicateTrackTable.getSpeedMax());
        copy.setSpeedAvg($this$duplicateTrackTable.getSpeedAvg());
        copy.setSpeedPace($this$duplicateTrackTable.getSpeedPace());
        copy.setElevationMax($this$duplicateTrackTable.getElevationMax());
        copy.setElevationMin($this$duplicateTrackTable.getElevationMin());
        copy.setAccumulateUphill($this$duplicateTrackTable.getAccumulateUphill());
        copy.setAccumulateDownhill($this$duplicateTrackTable.getAccumulateDownhill());
        return copy;
    }
}
