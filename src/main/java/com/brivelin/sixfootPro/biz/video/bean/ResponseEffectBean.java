/*
 * Carries one effect record as mutable fields behind getters and setters, and implements
 * Parcelable so the record can be flattened into a Parcel and rebuilt from one. writeToParcel
 * writes all fourteen fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two lists must stay in step. The no-argument
 * constructor leaves numbers at zero and strings null until setters fill them.
 */
package com.brivelin.sixfootPro.biz.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseEffectBean implements Parcelable {

    private int createat;
    private String desc;
    private int h;
    private int w;
    private int id;
    private long modifyat;
    private float offset_x;
    private float offset_y;
    private String origin_url;
    private int size;
    private String thumbnail_url;
    private String title;
    private int resId;
    private int effectType;

    public ResponseEffectBean() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them. Parcel data carries no field
     * names, so adding, removing or reordering a field on only one side shifts every later read;
     * for example, an extra int written after desc would be read back as h.
     */
    public ResponseEffectBean(Parcel in) {
        createat = in.readInt();
        // A string written as null comes back as null, so desc and the other string fields may be
        // null after unparcelling.
        desc = in.readString();
        h = in.readInt();
        w = in.readInt();
        id = in.readInt();
        // modifyat is a long, unlike the int createat, so it must be read with readLong here and
        // written with writeLong; an int call on either side would misalign the reads that follow.
        modifyat = in.readLong();
        offset_x = in.readFloat();
        offset_y = in.readFloat();
        origin_url = in.readString();
        size = in.readInt();
        thumbnail_url = in.readString();
        title = in.readString();
        resId = in.readInt();
        effectType = in.readInt();
    }

    /**
     * Android's Parcelable machinery looks up this public static CREATOR field to rebuild
     * instances; newArray only allocates an array of the requested size with null slots.
     */
    public static final Creator<ResponseEffectBean> CREATOR = new Creator<ResponseEffectBean>() {
        @Override
        public ResponseEffectBean createFromParcel(Parcel in) {
            return new ResponseEffectBean(in);
        }

        @Override
        public ResponseEffectBean[] newArray(int size) {
            return new ResponseEffectBean[size];
        }
    };

    public int getCreateat() {
        return createat;
    }

    public void setCreateat(int createat) {
        this.createat = createat;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getModifyat() {
        return modifyat;
    }

    public void setModifyat(long modifyat) {
        this.modifyat = modifyat;
    }

    public float getOffset_x() {
        return offset_x;
    }

    public void setOffset_x(float offset_x) {
        this.offset_x = offset_x;
    }

    public float getOffset_y() {
        return offset_y;
    }

    public void setOffset_y(float offset_y) {
        this.offset_y = offset_y;
    }

    public String getOrigin_url() {
        return origin_url;
    }

    public void setOrigin_url(String origin_url) {
        this.origin_url = origin_url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor that would need flagging.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(createat);
        dest.writeString(desc);
        dest.writeInt(h);
        dest.writeInt(w);
        dest.writeInt(id);
        dest.writeLong(modifyat);
        dest.writeFloat(offset_x);
        dest.writeFloat(offset_y);
        dest.writeString(origin_url);
        dest.writeInt(size);
        dest.writeString(thumbnail_url);
        dest.writeString(title);
        dest.writeInt(resId);
        dest.writeInt(effectType);
    }
}
