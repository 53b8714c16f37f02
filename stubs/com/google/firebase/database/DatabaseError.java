/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): an error of a read or write.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final int mCode;
    private final String mMessage;

    DatabaseError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public DatabaseException toException() {
        return new DatabaseException(mMessage);
    }
}
