/*
 * Holder for a track's analysis figures (sample count, times, elevations, climb and descent,
 * distance, speeds and pace) that Android can pass between components as a Parcelable.
 * writeToParcel writes all sixteen public fields, and the Parcel constructor, which CREATOR calls,
 * reads them back in the same order.
 */
package com.brivelin.sixfootPro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackAnalysisResult implements Parcelable {
    public int count;
    public long startTime;
    public long endTime;

    public double elevation;
    public double minEle;
    public double maxEle;

    public float totalUp;
    public float totalDown;

    public float distance;

    public long moveTime;
    public float avgMoveSpeed;

    public long duration;
    public float speed;
    public float avgSpeed;
    public float maxSpeed;

    public long avgPace;

    public TrackAnalysisResult() {
    }

    /**
     * Reads must follow writeToParcel field by field in type and order; swapping two reads, or
     * adding a field on one side only, misreads every value after it, e.g. reading maxSpeed before
     * endTime would take part of endTime's bytes as a float.
     */
    protected TrackAnalysisResult(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        maxSpeed = in.readFloat();
        speed = in.readFloat();
        avgSpeed = in.readFloat();
        avgPace = in.readLong();
        minEle = in.readDouble();
        maxEle = in.readDouble();
        elevation = in.readDouble();
        moveTime = in.readLong();
        avgMoveSpeed = in.readFloat();
        count = in.readInt();
        distance = in.readFloat();
        duration = in.readLong();
        totalUp = in.readFloat();
        totalDown = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeFloat(maxSpeed);
        dest.writeFloat(speed);
        dest.writeFloat(avgSpeed);
        dest.writeLong(avgPace);
        dest.writeDouble(minEle);
        dest.writeDouble(maxEle);
        dest.writeDouble(elevation);
        dest.writeLong(moveTime);
        dest.writeFloat(avgMoveSpeed);
        dest.writeInt(count);
        dest.writeFloat(distance);
        dest.writeLong(duration);
        dest.writeFloat(totalUp);
        dest.writeFloat(totalDown);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<TrackAnalysisResult> CREATOR = new Creator<TrackAnalysisResult>() {
        @Override
        public TrackAnalysisResult createFromParcel(Parcel in) {
            return new TrackAnalysisResult(in);
        }

        @Override
        public TrackAnalysisResult[] newArray(int size) {
            return new TrackAnalysisResult[size];
        }
    };
}
