/*
 * Converts a loosely typed Flutter channel argument into reference-track import requests. It
 * accepts a map holding a "routes" list, or a single route map. Each route's id is read, checked
 * and deduplicated before a request is made, and request order follows input order.
 */
package com.brivelin.v2.biz.flutter;

import com.brivelin.sixfootPro.biz.record2.overlay.ReferenceTrackImportRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlutterSixFootChannelKt {
    @NotNull
    public static final List<ReferenceTrackImportRequest> parseFindingTrackRequests(@Nullable Object value) {
        // Any non-map argument, including null, yields an empty list.
        Map params = value instanceof Map ? (Map) value : null;
        if (params == null) {
            return CollectionsKt.emptyList();
        }
        Object routesValue = params.get("routes");
        List list = null;
        List routes = routesValue instanceof List ? (List) routesValue : null;
        if (routes == null) {
            list = CollectionsKt.emptyList();
        } else {
            list = routes;
        }
        // Without a "routes" list the params map itself describes a single route
        List raw = list.isEmpty() ? CollectionsKt.listOf(params) : list;
        Set seen = new LinkedHashSet();
        ArrayList<ReferenceTrackImportRequest> result = new ArrayList<>();
        Iterator it = raw.iterator();
        while (it.hasNext()) {
            Object entry = it.next();
            // Entries that are not maps are skipped silently.
            Map parameters = entry instanceof Map ? (Map) entry : null;
            ReferenceTrackImportRequest referenceTrackImportRequest = null;
            if (parameters != null) {
                Object rawId = parameters.get("routeId");
                // "id" is read only when "routeId" is absent or null. A present but unparsable
                // "routeId" drops the entry without trying "id".
                if (rawId == null) {
                    rawId = parameters.get("id");
                }
                // Numbers are truncated by longValue, so 3.9 becomes 3. Strings are trimmed and
                // parsed, so " 42 " becomes 42, while "abc" or other types give null.
                Long parsedId = rawId instanceof Number ? Long.valueOf(((Number) rawId).longValue()) : rawId instanceof String ? StringsKt.toLongOrNull(StringsKt.trim((CharSequence) rawId).toString()) : null;
                // The id goes into seen only when it is positive, so a later duplicate is dropped.
                // For example, [{"id":7},{"routeId":"7"}] yields one request.
                if (parsedId != null && parsedId.longValue() > 0 && seen.add(parsedId)) {
                    referenceTrackImportRequest = new ReferenceTrackImportRequest(parsedId.longValue(), false);
                }
            }
            if (referenceTrackImportRequest != null) {
                result.add(referenceTrackImportRequest);
            }
        }
        return result;
    }
}
