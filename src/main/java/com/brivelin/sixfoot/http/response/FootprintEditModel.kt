/*
 * Pairs a fixed position with a footprint detail that can be null or replaced later, and
 * implements Serializable.
 */
package com.brivelin.sixfoot.http.response

import java.io.Serializable

data class FootprintEditModel(val position: Int, var footprint: ResponseFootprintDetail?):Serializable {


}
