package com.brivelin.sixfoot.lib.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Null-safe collection checks shared by the adapters, presenters and repositories.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Adds the elements to target; false when there is nothing to add or the target did not change.
     */
    @SafeVarargs
    public static <T> boolean addAll(Collection<T> target, T... elements) {
        if (target == null || isEmpty(elements)) {
            return false;
        }
        return Collections.addAll(target, elements);
    }

    public static <T> boolean addAll(Collection<T> target, Collection<? extends T> elements) {
        if (target == null || isEmpty(elements)) {
            return false;
        }
        return target.addAll(elements);
    }
}
