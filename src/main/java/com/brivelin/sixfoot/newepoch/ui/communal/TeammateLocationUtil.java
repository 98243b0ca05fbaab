/*
 * Holder for MemberInfo, a Parcelable record of one team member's ID, name and coordinates.
 * writeToParcel and the MemberInfo(Parcel) constructor use the same field order (memberId,
 * username, latitude, longitude, elevation), and MemberInfoCreator rebuilds instances through that
 * constructor.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TeammateLocationUtil
{
  public static class MemberInfo
    implements Parcelable
  {
    public static Parcelable.Creator<MemberInfo> CREATOR = new MemberInfoCreator();
    public double elevation;
    public double latitude;
    public double longitude;
    public int memberId;
    public String username;
    
    public MemberInfo() {}
    
    /**
     * Package-private, so outside code rebuilds instances from a Parcel only through CREATOR.
     */
    MemberInfo(Parcel parcel)
    {
      this.memberId = parcel.readInt();
      this.username = parcel.readString();
      this.latitude = parcel.readDouble();
      this.longitude = parcel.readDouble();
      this.elevation = parcel.readDouble();
    }
    
    @Override
    public int describeContents()
    {
      return 0;
    }
    
    @Override
    public String toString()
    {
      // memberId and elevation are left out of this text.
      return "MemberInfo{lng=" + this.longitude + ", lat=" + this.latitude + ", username='" + this.username + '\'' + '}';
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
      Bundle bundle = new Bundle();
      parcel.writeInt(this.memberId);
      parcel.writeString(this.username);
      parcel.writeDouble(this.latitude);
      parcel.writeDouble(this.longitude);
      parcel.writeDouble(this.elevation);
    }
  }
}
