/*
 * A contract for loading references one page at a time with a suspending call, and for watching a
 * running total count through a StateFlow.
 */
package com.brivelin.sixfootPro.biz.ref;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReferencePageSource {

    public static final class DefaultImpls {
        /**
         * Fills in defaults for omitted arguments: mask bit 2 gives a null cursor and bit 4 gives
         * a page size of 20. A non-null handler throws, because super calls with defaults are
         * refused.
         */
        public static Object queryPage$default(ReferencePageSource referencePageSource, ReferenceQuery query, ReferenceCursor cursor, int pageSize, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryPage");
            }
            if ((mask & 2) != 0) {
                cursor = null;
            }
            if ((mask & 4) != 0) {
                pageSize = 20;
            }
            return referencePageSource.queryPage(query, cursor, pageSize, continuation);
        }
    }

    @Nullable
    Object queryPage(@NotNull ReferenceQuery referenceQuery, @Nullable ReferenceCursor referenceCursor, int pageSize, @NotNull Continuation<? super ReferencePage> continuation);

    @NotNull
    StateFlow<Long> getTotalCount();
}
