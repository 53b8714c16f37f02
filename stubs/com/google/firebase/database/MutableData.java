/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): the value a transaction works on.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {
    private final Object[] mRoot;
    private final List<String> mPath;

    MutableData(Object value) {
        this(new Object[] {value}, new ArrayList<String>());
    }

    private MutableData(Object[] root, List<String> path) {
        mRoot = root;
        mPath = path;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(FirebaseDatabase.get(mRoot[0], mPath));
    }

    public <T> T getValue(Class<T> valueType) {
        return DataSnapshot.as(getValue(), valueType);
    }

    public MutableData child(String path) {
        List<String> childPath = new ArrayList<>(mPath);
        childPath.addAll(FirebaseDatabase.segments(path));
        return new MutableData(mRoot, childPath);
    }

    public void setValue(Object value) {
        mRoot[0] = FirebaseDatabase.put(mRoot[0], mPath, 0, FirebaseDatabase.normalize(value));
    }
}
