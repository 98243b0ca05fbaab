/*
 * Carries a list of six-value double arrays across an Android Parcel. Writing emits the entry
 * count, then six doubles per entry; reading uses that count to rebuild one six-element array per
 * entry, so both sides must keep the same order and width.
 */
package com.brivelin.sixfootPro.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * a <code>Parcelable</code> for <code>List&lt;double[]&gt;</code>
 * parcel parameter with <code>double[]</code> object
 * double[] {latitude, longtitude, altitude, distance, aveSpeed, realSpeed}
 */

public class WayPointsParcelable implements Parcelable {

    /**
     * Android finds this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<WayPointsParcelable> CREATOR = new Creator<WayPointsParcelable>() {
        @Override
        public WayPointsParcelable createFromParcel(Parcel source) {
            return new WayPointsParcelable(source);
        }

        @Override
        public WayPointsParcelable[] newArray(int size) {
            return new WayPointsParcelable[size];
        }
    };
    private final List<double[]> wayPoints;

    /**
     * A null argument becomes an empty list, so objects built here never hold a null list.
     */
    public WayPointsParcelable(List<double[]> wayPoints) {
        if (wayPoints == null)
            wayPoints = new ArrayList<>();
        this.wayPoints = wayPoints;
    }

    public WayPointsParcelable(Parcel in) {
        int size = in.readInt();
        // Values are read in the same order writeToParcel wrote them; for example, a count of 2
        // consumes 12 doubles.
        wayPoints = new ArrayList<>(size);
        for (int i = 0; i < size; i++)
            wayPoints.add(new double[]{in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble()});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (wayPoints == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(wayPoints.size());
        for (double[] data : wayPoints) {
            // A null entry is written as six zeros so the reader still consumes six doubles for it
            // and the stream stays aligned.
            if (data == null) {
                dest.writeDouble(0);
                dest.writeDouble(0);
                dest.writeDouble(0);
                dest.writeDouble(0);
                dest.writeDouble(0);
                dest.writeDouble(0);
            } else {
                // An entry with fewer than six elements throws ArrayIndexOutOfBoundsException, and
                // any elements past index 5 are not written.
                dest.writeDouble(data[0]);
                dest.writeDouble(data[1]);
                dest.writeDouble(data[2]);
                dest.writeDouble(data[3]);
                dest.writeDouble(data[4]);
                dest.writeDouble(data[5]);
            }
        }
    }

    /**
     * Returns the held list itself, so changes made by the caller are visible through this object.
     */
    public List<double[]> getWayPoints() {
        return wayPoints;
    }
}
