/*
 * Circle summary with creator and adminor details, counts and a gallery link, plus the public
 * flags is_memeber, isCheck and need_apply, which are read and written directly. Unlike
 * CircleDtail it keeps its counts as int and is not Serializable.
 */
package com.belvivex.circlelib.model;

public class CircleMyCircle {

    private String creator_name;
    private String creator_avatar;
    private long creator_id;
    private String desc;
    private long id;
    private String name;
    private String thumbnail_url;
    private int trip_cnt;
    private int huodong_cnt;
    private int member_cnt;
    private String adminor_avatar;
    private long adminor_id;
    private String adminor_name;
    private String gallery_url;
    /**
     * Public with no accessors; each of these three defaults to false or 0 until assigned.
     */
    public boolean is_memeber;
    public boolean isCheck;
    public int need_apply;
    public String getAdminor_avatar() {
        return adminor_avatar;
    }

    public void setAdminor_avatar(String adminor_avatar) {
        this.adminor_avatar = adminor_avatar;
    }

    public long getAdminor_id() {
        return adminor_id;
    }

    /**
     * Takes an int that widens into the long field, so an id set through here is limited to
     * -2,147,483,648 through 2,147,483,647, although getAdminor_id returns a long.
     */
    public void setAdminor_id(int adminor_id) {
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

    /**
     * Same int widening as setAdminor_id: an id needing more than 32 bits cannot be passed in.
     */
    public void setCreator_id(int creator_id) {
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

    /**
     * Counts here are int, whereas CircleDtail keeps the same counts as long.
     */
    public int getHuodong_cnt() {
        return huodong_cnt;
    }

    public void setHuodong_cnt(int huodong_cnt) {
        this.huodong_cnt = huodong_cnt;
    }

    public long getId() {
        return id;
    }

    /**
     * id is also set from an int; getId returns it widened to long.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getMember_cnt() {
        return member_cnt;
    }

    public void setMember_cnt(int member_cnt) {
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

    public int getTrip_cnt() {
        return trip_cnt;
    }

    public void setTrip_cnt(int trip_cnt) {
        this.trip_cnt = trip_cnt;
    }

    public String getGallery_url() {
        return gallery_url;
    }

    public void setGallery_url(String gallery_url) {
        this.gallery_url = gallery_url;
    }
}
