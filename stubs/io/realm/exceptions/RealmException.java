/*
 * Stand-in for io.realm.exceptions.RealmException of Realm Java 5: thrown by the store for a
 * broken rule (duplicate primary key, missing primary key, a class it can't create).
 */
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
