/*
 * Splits a list into consecutive sub-lists of at most chunkSize items, in their original order,
 * each copied into a new ArrayList.
 */
package com.bradedex.base

import kotlin.math.min

class ListChunker {
    companion object {
        fun <T> chunk(messagesList: ArrayList<T>, chunkSize: Int): ArrayList<ArrayList<T>> {
            val listSize = messagesList.size
            // Ceiling division, so a partial tail gets its own chunk: 10 items with chunkSize 3
            // give (10+2)/3 = 4 chunks, the last holding one item.
            val numChunks = (listSize + chunkSize - 1) / chunkSize
            val result = ArrayList<ArrayList<T>>(numChunks)
            for (i in 0 until numChunks) {
                val start = i * chunkSize
                val end = min((i + 1) * chunkSize, listSize)
                val chunk = ArrayList<T>()
                for (item in messagesList.subList(start, end)) {
                    chunk.add(item)
                }
                result.add(chunk)
            }
            return result
        }
    }
}
