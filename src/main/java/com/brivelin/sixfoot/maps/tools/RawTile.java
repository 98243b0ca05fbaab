/*
 * Serializable tile address made of column, row, zoom and source name. Value equality lets tiles
 * be compared with each other or used as hash keys.
 */
package com.brivelin.sixfoot.maps.tools;

import java.io.Serializable;

public class RawTile implements Serializable{
		public int x;
		public int y;
		public int z;
		public String s;

		private static final long serialVersionUID = -3536701428388595925L;
	    @Override
	    public boolean equals(final Object obj) {
	        if (this == obj)
	            return true;
	        if (obj == null)
	            return false;
	        if (!(obj instanceof RawTile))
	            return false;
	        final RawTile other = (RawTile) obj;
	        if (this.x != other.x)
	            return false;
	        if (this.y != other.y)
	            return false;
	        if (this.z != other.z)
	            return false;
	        // s is compared by value with equals(), allowing null.
	        if (this.s == null ? other.s != null : !this.s.equals(other.s))
	            return false;
	        return true;
	    }
		public RawTile(int x, int y, int z,String source) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.s = source;
		}
		 /** @see java.lang.Object#hashCode() */
	    @Override
	    public int hashCode() {
	        // The source s is left out of the hash, so tiles that differ only in source share a
	        // hash while equals still tells them apart. For example, x=1, y=2, z=3 gives
	        // ((31+1)*31+2)*31+3 = 30817.
	        int result = 31 + x;
	        result = 31 * result + y;
	        result = 31 * result + z;
	        return result;
	    }

	    /** @see java.lang.Object#toString() */
	    @Override
	    public String toString() {
	        // Formats as source/zoom/x/y with a trailing slash. For example, x=1, y=2, z=3 with a
	        // null s gives null/3/1/2/.
	        return s + "/" + z + "/" + x + "/" + y +  "/";
	    }
	}
