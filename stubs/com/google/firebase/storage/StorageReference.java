/*
 * Replacement for Firebase Storage (firebase-storage, not served here): an object's place in the
 * store. A missing object fails getBytes, getMetadata, updateMetadata and delete with
 * ERROR_OBJECT_NOT_FOUND; getBytes of an object over its limit fails with ERROR_UNKNOWN, as the
 * client reports an exceeded buffer.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {
    private final FirebaseStorage mStorage;
    private final String mPath;

    StorageReference(FirebaseStorage storage, String path) {
        mStorage = storage;
        mPath = path;
    }

    public StorageReference child(String path) {
        String joined = (mPath + "/" + path).replaceAll("/+", "/");
        return new StorageReference(mStorage, joined.replaceAll("^/|/$", ""));
    }

    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        synchronized (mStorage) {
            mStorage.mBytes.put(mPath, bytes.clone());
            mStorage.mMetadata.put(mPath, metadata);
        }
        // The upload is complete before this returns; the real upload runs in the background and
        // can be paused or cancelled.
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        synchronized (mStorage) {
            byte[] bytes = mStorage.mBytes.get(mPath);
            if (bytes == null) return notFound();
            if (bytes.length > maxDownloadSizeBytes) {
                return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, "The maximum allowed buffer size was exceeded."));
            }
            return Tasks.forResult(bytes.clone());
        }
    }

    public Task<StorageMetadata> getMetadata() {
        synchronized (mStorage) {
            StorageMetadata metadata = mStorage.mMetadata.get(mPath);
            // An object put with null metadata also counts as missing here, while the real service
            // returns metadata for any stored object.
            return metadata == null ? StorageReference.<StorageMetadata>notFound() : Tasks.forResult(metadata);
        }
    }

    /** Sets the fields that the given metadata holds. */
    public Task<StorageMetadata> updateMetadata(StorageMetadata metadata) {
        synchronized (mStorage) {
            StorageMetadata old = mStorage.mMetadata.get(mPath);
            if (old == null) return notFound();
            StorageMetadata updated = metadata.getContentDisposition() == null ? old : metadata;
            mStorage.mMetadata.put(mPath, updated);
            return Tasks.forResult(updated);
        }
    }

    public Task<Void> delete() {
        synchronized (mStorage) {
            if (mStorage.mBytes.remove(mPath) == null) return notFound();
            mStorage.mMetadata.remove(mPath);
            return Tasks.forResult(null);
        }
    }

    private static <T> Task<T> notFound() {
        return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location."));
    }

    @Override
    public String toString() {
        return "gs://storage/" + mPath;
    }
}
