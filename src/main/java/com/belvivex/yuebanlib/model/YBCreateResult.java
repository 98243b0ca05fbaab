/*
 * Holds a create result, an id plus a YBCommunity list, that can be passed through a Parcel. The
 * list is written and read through YBCommunity.CREATOR, so each element follows that class's field
 * order. toString shows only the id.
 */
package com.belvivex.yuebanlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * {"id":53,"community":[]}
 * 摩旅创建成功的返回信息
 */
public class YBCreateResult implements Parcelable {

    public int id;
    public List<YBCommunity> community;

    protected YBCreateResult(Parcel in) {
        id = in.readInt();
        // createTypedArrayList reads back what writeTypedList wrote, so the id must be read first
        // here as well.
        community = in.createTypedArrayList(YBCommunity.CREATOR);
    }

    public static final Creator<YBCreateResult> CREATOR = new Creator<YBCreateResult>() {
        @Override
        public YBCreateResult createFromParcel(Parcel in) {
            return new YBCreateResult(in);
        }

        @Override
        public YBCreateResult[] newArray(int size) {
            return new YBCreateResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeTypedList(community);
    }

    @Override
    public String toString() {
        // The community list is left out, so id 53 gives "id=53".
        return "id=" + id;
    }

}
