/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): a node's place in the tree,
 * through which it is written.
 */
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, FirebaseDatabase.join(mPath, path));
    }

    /** A child with a new key: keys are unique and sort by creation time. */
    public DatabaseReference push() {
        return child(mDatabase.pushKey());
    }

    public String getKey() {
        return key();
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        mDatabase.write(mPath, value);
        complete(listener);
    }

    /** Each key of the update, which may be a path, is written below this node. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            mDatabase.write(FirebaseDatabase.join(mPath, entry.getKey()), entry.getValue());
        }
        complete(listener);
    }

    public void removeValue() {
        setValue(null);
    }

    /** Runs the handler on the node's current value on the main thread and commits what it returns. */
    public void runTransaction(final Transaction.Handler handler) {
        // Each call runs the handler once here; Firebase may run it again with a newer value, so
        // keep it free of side effects.
        mDatabase.post(new Runnable() {
            @Override
            public void run() {
                boolean committed;
                synchronized (mDatabase) {
                    Transaction.Result result = handler.doTransaction(new MutableData(mDatabase.read(mPath)));
                    committed = result.isSuccess();
                    if (committed) {
                        mDatabase.write(mPath, result.getNode().getValue());
                    }
                }
                handler.onComplete(null, committed, new DataSnapshot(getKey(), mDatabase.read(mPath)));
            }
        });
    }

    private void complete(final CompletionListener listener) {
        if (listener == null) return;
        mDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }
}
