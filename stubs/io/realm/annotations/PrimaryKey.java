/*
 * Stand-in for io.realm.annotations.PrimaryKey of Realm Java 5: the field that identifies a row
 * (copyToRealmOrUpdate and insertOrUpdate match on it; duplicates are refused).
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
