/*
 * Holds a track id, an integer status and a creation time as public fields.
 */
package com.brivelin.sixfoot.find;

import java.util.Date;

public class FindTrack
{
	public long trackId;

	public int status;

	public Date createTime;
}
