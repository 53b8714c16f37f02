/*
 * Replacement for Firebase Storage (firebase-storage, not served here): one in-memory store of
 * objects, bytes and metadata, for the run. Its tasks are those of play-services-tasks, whose
 * listeners run on the main thread.
 */
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static FirebaseStorage sInstance;

    final Map<String, byte[]> mBytes = new HashMap<>();
    final Map<String, StorageMetadata> mMetadata = new HashMap<>();

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage();
        }
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    // No operation here fails for a reason that a retry would mend, so the retry times go unused.
    public void setMaxUploadRetryTimeMillis(long millis) {
    }

    public void setMaxDownloadRetryTimeMillis(long millis) {
    }

    public void setMaxOperationRetryTimeMillis(long millis) {
    }
}
