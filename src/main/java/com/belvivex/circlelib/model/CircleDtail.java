/*
 * Full detail record for one circle: ids, names and avatars of its creator and adminor, counts,
 * description, and three lists of announcements, members and lvye entries. Some fields are private
 * behind getters and setters while others are public with none, so callers read region, phone,
 * need_apply, tag, rank, createat and lvye_data directly. The class and every element type it
 * lists implement Serializable, so a whole instance can be written out as long as the runtime list
 * objects are serializable as well.
 */
package com.belvivex.circlelib.model;

import java.io.Serializable;
import java.util.List;

public class CircleDtail implements Serializable {

    private String adminor_avatar;
    private long adminor_id;
    private String adminor_name;
    private String creator_avatar;
    private long creator_id;
    private String creator_name;
    private String desc;
    private long huodong_cnt;
    private long id;
    private long member_cnt;
    private String name;
    private String thumbnail_url;
    private long trip_cnt;
    private double trip_len;
    private boolean has_apply;
    public String region;
    public String phone;
    /**
     * need_apply is an int while has_apply is a boolean; the class neither links nor converts
     * between them.
     */
    public int need_apply;
    /**
     * Public list with no accessor, null until assigned.
     */
    public List<String> tag;
    private String authority;
    public double rank;
    public long createat;

    private List<Announcement> announcement;

    /**
     * Exposed as getCircleMembers and setCircleMembers, so a JavaBeans-style property reader sees
     * a property named circleMembers, while anything reading fields directly sees members.
     */
    private List<CircleMember> members;

    /**
     * Element type CircleLvye is Serializable, which keeps this list writable along with the rest
     * of the instance.
     */
    public List<CircleLvye> lvye_data;

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getAdminor_avatar() {
        return adminor_avatar;
    }

    public void setAdminor_avatar(String adminor_avatar) {
        this.adminor_avatar = adminor_avatar;
    }

    public long getAdminor_id() {
        return adminor_id;
    }

    public void setAdminor_id(long adminor_id) {
        this.adminor_id = adminor_id;
    }

    public String getAdminor_name() {
        return adminor_name;
    }

    public void setAdminor_name(String adminor_name) {
        this.adminor_name = adminor_name;
    }

    public String getCreator_avatar() {
        return creator_avatar;
    }

    public void setCreator_avatar(String creator_avatar) {
        this.creator_avatar = creator_avatar;
    }

    public long getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(long creator_id) {
        this.creator_id = creator_id;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getHuodong_cnt() {
        return huodong_cnt;
    }

    public void setHuodong_cnt(long huodong_cnt) {
        this.huodong_cnt = huodong_cnt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMember_cnt() {
        return member_cnt;
    }

    public void setMember_cnt(long member_cnt) {
        this.member_cnt = member_cnt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public long getTrip_cnt() {
        return trip_cnt;
    }

    public void setTrip_cnt(long trip_cnt) {
        this.trip_cnt = trip_cnt;
    }

    public double getTrip_len() {
        return trip_len;
    }

    public void setTrip_len(double trip_len) {
        this.trip_len = trip_len;
    }

    public boolean isHas_apply() {
        return has_apply;
    }

    public void setHas_apply(boolean has_apply) {
        this.has_apply = has_apply;
    }

    public List<Announcement> getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(List<Announcement> announcement) {
        this.announcement = announcement;
    }

    public List<CircleMember> getCircleMembers() {
        return members;
    }

    public void setCircleMembers(List<CircleMember> members) {
        this.members = members;
    }

    /**
     * Declared among the methods rather than with the other fields; its position has no effect on
     * access.
     */
    private String gallery_url;

    public String getGallery_url() {
        return gallery_url;
    }

    public void setGallery_url(String gallery_url) {
        this.gallery_url = gallery_url;
    }

    /**
     * Static nested and Serializable, so announcement lists serialize with the outer record;
     * createat is a long while id is an int.
     */
    public static class Announcement implements Serializable {
        private String desc;
        private int id;
        private long createat;

        public long getCreateat() {
            return createat;
        }

        public void setCreateat(long createat) {
            this.createat = createat;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }


}
