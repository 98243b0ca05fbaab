/*
 * Stand-in for io.realm.Sort of Realm Java 5: the order a query sorts a field in.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
