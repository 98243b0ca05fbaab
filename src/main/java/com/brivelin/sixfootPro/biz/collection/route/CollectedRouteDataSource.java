/*
 * Both methods are Kotlin suspend functions as seen from Java: the trailing Continuation receives
 * a kotlin Result holding either the value or the failure, and the Object return may be the
 * suspension marker.
 */
package com.brivelin.sixfootPro.biz.collection.route;

import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CollectedRouteDataSource {
   @Nullable
   Object loadRoutes(@NotNull String query, @NotNull Continuation<? super Result<? extends List<CollectedRouteItem>>> continuation);

   @Nullable
   Object deleteRoute(@NotNull CollectedRouteItem route, @NotNull Continuation<? super Result<Boolean>> continuation);
}
