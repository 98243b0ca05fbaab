package com.brivelin.sixfootPro.biz.record2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class RecordInitialLocationEntryComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        // Ascending by getSortKey(); compareValues puts null keys first. Non-Entry arguments throw
        // ClassCastException.
        return ComparisonsKt.compareValues(((RecordInitialLocationDiagnostics.Entry) t).getSortKey(), ((RecordInitialLocationDiagnostics.Entry) t2).getSortKey());
    }
}
