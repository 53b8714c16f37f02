/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): the exception of a database error.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
