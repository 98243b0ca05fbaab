/*
 * A node in a region tree that can also serve as an index bar entry. Child regions sit in two
 * separate lists, sub and subs. Both are passed through a Parcel recursively with this class's own
 * CREATOR, so a whole tree travels in one write. As in YBCityBean, isTop turns off pinyin
 * conversion and the suspension header, and the index target is name.
 */
package com.belvivex.yuebanlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivex.circlelib.ui.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public class YBRegion extends BaseIndexPinyinBean implements Parcelable {

    public int id;
    public String name;
    public List<YBRegion> sub;
    public int region_id;
    public boolean isTop;
    public List<YBRegion> subs;

    public YBRegion(){

    }

    /**
     * Sets id, name and sub only; region_id, isTop and subs keep their defaults.
     */
    public YBRegion(int id,String name,List<YBRegion> sub){
        this.id = id;
        this.name = name;
        this.sub = sub;
    }

    /**
     * The read order id, region_id, name, sub, subs must match writeToParcel. isTop is not
     * written, so a rebuilt region always has it false.
     */
    protected YBRegion(Parcel in) {
        id = in.readInt();
        region_id = in.readInt();
        name = in.readString();
        // Each child is rebuilt through this same CREATOR, so the nesting depth follows the data.
        sub = in.createTypedArrayList(CREATOR);
        subs = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<YBRegion> CREATOR = new Creator<YBRegion>() {
        @Override
        public YBRegion createFromParcel(Parcel in) {
            return new YBRegion(in);
        }

        @Override
        public YBRegion[] newArray(int size) {
            return new YBRegion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(region_id);
        dest.writeString(name);
        dest.writeTypedList(sub);
        dest.writeTypedList(subs);
    }

    @Override
    public String toString() {
        // The picker wheels show each region by this text.
        return name;
    }

    /**
     * Index letters come from the region name.
     */
    @Override
    public String getTarget() {
        return name;//索引的是城市
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }
}
