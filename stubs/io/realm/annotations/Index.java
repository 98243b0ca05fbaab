/*
 * Stand-in for io.realm.annotations.Index of Realm Java 5: marks an indexed field (kept in the
 * schema; the in-memory store scans).
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
}
