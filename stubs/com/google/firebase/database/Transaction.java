/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): a transaction's handler and result.
 */
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private final boolean mSuccess;
        private final MutableData mNode;

        private Result(boolean success, MutableData node) {
            mSuccess = success;
            mNode = node;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        MutableData getNode() {
            return mNode;
        }
    }

    /**
     * Only success is offered here; the real class also has abort(), whose result does not commit.
     */
    public static Result success(MutableData resultData) {
        return new Result(true, resultData);
    }
}
