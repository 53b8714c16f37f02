/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): the listener of a read.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
