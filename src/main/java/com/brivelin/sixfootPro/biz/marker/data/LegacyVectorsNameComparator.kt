/*
 * Orders files by name, compared as plain strings.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File

private class LegacyVectorsNameComparator<T> : Comparator<File> {
    override fun compare(a: File, b: File): Int = compareValues(a.name, b.name)
}
