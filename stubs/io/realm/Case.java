/*
 * Stand-in for io.realm.Case of Realm Java 5: whether string conditions of a query heed case.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
