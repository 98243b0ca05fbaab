/*
 * Splits a long array into pages of five, numbered from 1. It returns either one page's elements
 * or five consecutive 1-based positions starting at that page. A page number at or past pageCount
 * selects the last page.
 */
package com.util;

public class ArrayUtil {

    public static int pageCount(long[] items) {
        if (items == null) {
            return 0;
        }
        // Integer division plus one: 12 items give 12/5 + 1 = 3 pages.
        int i = items.length / 5;
        return i + 1;
    }

    public static long[] getPage(int i, long[] items) {
        if (items == null) {
            return null;
        }
        int start;
        int count = pageCount(items);
        if (i < count) {
            // With 12 items, page 2 spans indexes 5 to 9. Page 3 takes the else branch and spans
            // 10 to 11, a 2-element result.
            start = (i - 1) * 5;
            count = (i * 5) - 1;
        } else {
            start = (count - 1) * 5;
            count = items.length - 1;
        }
        int length = (count - start) + 1;
        long[] page = new long[length];
        for (int j = 0; j < length; j++) {
            page[j] = items[start + j];
        }
        return page;
    }

    public static int[] getPageIndexes(int i, long[] items) {
        int start = getPageStart(i, items);
        // The result always has five slots, even for a shorter page, so page 1 yields positions 1
        // to 5.
        int[] indexes = new int[5];
        for (int j = 0; j < indexes.length; j++) {
            indexes[j] = start + j;
        }
        return indexes;
    }

    private static int getPageStart(int i, long[] items) {
        if (items == null) {
            return 1;
        }
        int start;
        int count = pageCount(items);
        if (i < count) {
            start = (i - 1) * 5;
        } else {
            start = (count - 1) * 5;
        }
        return start + 1;
    }

}
