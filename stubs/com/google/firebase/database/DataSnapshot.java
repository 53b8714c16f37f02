/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): a node's value as it was read.
 */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }

    /** Null where the value is missing or of another type; int reads a number as an Integer. */
    public <T> T getValue(Class<T> valueType) {
        return as(mValue, valueType);
    }

    public boolean hasChildren() {
        return mValue instanceof Map && !((Map<?, ?>) mValue).isEmpty();
    }

    @SuppressWarnings("unchecked")
    static <T> T as(Object value, Class<T> valueType) {
        if (value instanceof Number && (valueType == int.class || valueType == Integer.class)) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        if (value instanceof Number && (valueType == double.class || valueType == Double.class)) {
            return (T) Double.valueOf(((Number) value).doubleValue());
        }
        return valueType.isInstance(value) ? valueType.cast(value) : null;
    }
}
