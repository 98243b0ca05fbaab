/*
 * Stand-in for io.realm.OrderedRealmCollection of Realm Java 5: the ordered collections of the
 * store (RealmResults, RealmList).
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
