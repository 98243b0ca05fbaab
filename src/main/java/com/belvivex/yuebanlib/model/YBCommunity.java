/*
 * Holds one community's counts, names, images and member flags, and can be passed between Android
 * components through a Parcel. The Parcel constructor and writeToParcel use the same fixed field
 * order, and CREATOR connects the two when Android rebuilds an instance.
 */
package com.belvivex.yuebanlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YBCommunity implements Parcelable {

    public String adminor_avatar;
    public int trip_cnt;
    public String name;
    public String creator_name;
    public String gallery_url;
    public int member_cnt;
    public boolean is_memeber;
    public int adminor_id;
    public int creator_id;
    public int huodong_cnt;
    public String adminor_name;
    public int need_apply;
    public String creator_avatar;
    public String thumbnail_url;
    public int id;
    public String desc;

    /**
     * Fields are read in exactly the order writeToParcel writes them. A field added to only one
     * side, or put at a different position, would make every later field read the wrong value.
     */
    protected YBCommunity(Parcel in) {
        adminor_avatar = in.readString();
        trip_cnt = in.readInt();
        name = in.readString();
        creator_name = in.readString();
        gallery_url = in.readString();
        member_cnt = in.readInt();
        // A boolean is carried as one byte, and any non-zero byte reads back as true.
        is_memeber = in.readByte() != 0;
        adminor_id = in.readInt();
        creator_id = in.readInt();
        huodong_cnt = in.readInt();
        adminor_name = in.readString();
        need_apply = in.readInt();
        creator_avatar = in.readString();
        thumbnail_url = in.readString();
        id = in.readInt();
        desc = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances. newArray creates typed arrays of the
     * given size with every slot empty.
     */
    public static final Creator<YBCommunity> CREATOR = new Creator<YBCommunity>() {
        @Override
        public YBCommunity createFromParcel(Parcel in) {
            return new YBCommunity(in);
        }

        @Override
        public YBCommunity[] newArray(int size) {
            return new YBCommunity[size];
        }
    };

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adminor_avatar);
        dest.writeInt(trip_cnt);
        dest.writeString(name);
        dest.writeString(creator_name);
        dest.writeString(gallery_url);
        dest.writeInt(member_cnt);
        // Written as 1 or 0 so the constructor can restore it with a non-zero test.
        dest.writeByte((byte) (is_memeber ? 1 : 0));
        dest.writeInt(adminor_id);
        dest.writeInt(creator_id);
        dest.writeInt(huodong_cnt);
        dest.writeString(adminor_name);
        dest.writeInt(need_apply);
        dest.writeString(creator_avatar);
        dest.writeString(thumbnail_url);
        dest.writeInt(id);
        dest.writeString(desc);
    }
}
