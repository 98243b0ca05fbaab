/*
 * Stand-in for io.realm.FieldAttribute of Realm Java 5: attributes of a field a migration adds.
 */
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
