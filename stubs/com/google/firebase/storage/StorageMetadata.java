/*
 * Replacement for Firebase Storage (firebase-storage, not served here): an object's metadata.
 */
package com.google.firebase.storage;

/**
 * Holds only the content disposition; the real metadata also carries content type, size, custom
 * metadata and more.
 */
public class StorageMetadata {
    private final String mContentDisposition;

    private StorageMetadata(String contentDisposition) {
        mContentDisposition = contentDisposition;
    }

    public String getContentDisposition() {
        return mContentDisposition;
    }

    public static class Builder {
        private String mContentDisposition;

        public Builder setContentDisposition(String contentDisposition) {
            mContentDisposition = contentDisposition;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(mContentDisposition);
        }
    }
}
