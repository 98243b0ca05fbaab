/*
 * Parcelable creator for TeammateLocationUtil.MemberInfo; createFromParcel and newArray delegate
 * to helpers that call the MemberInfo(Parcel) constructor or allocate an array.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.os.Parcel;
import android.os.Parcelable;

class MemberInfoCreator
  implements Parcelable.Creator<TeammateLocationUtil.MemberInfo>
{
  public TeammateLocationUtil.MemberInfo createMemberInfo(Parcel parcel)
  {
    return new TeammateLocationUtil.MemberInfo(parcel);
  }
  
  public TeammateLocationUtil.MemberInfo[] newMemberArray(int i)
  {
    // i must be non-negative, or Java throws NegativeArraySizeException.
    return new TeammateLocationUtil.MemberInfo[i];
  }
  
  @Override
  public TeammateLocationUtil.MemberInfo createFromParcel(Parcel parcel)
  {
    return createMemberInfo(parcel);
  }
  
  @Override
  public TeammateLocationUtil.MemberInfo[] newArray(int i)
  {
    return newMemberArray(i);
  }
}
