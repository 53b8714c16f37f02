/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): a node's value as it was read.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    /**
     * As the database answers it: a node whose keys are all integers from 0, filling more than
     * half of 0 to the highest key, reads as a List with null in the gaps.
     */
    public Object getValue() {
        return export(mValue);
    }

    public String getKey() {
        return mKey;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** Null where the value is missing or of another type; int reads a number as an Integer. */
    public <T> T getValue(Class<T> valueType) {
        // A mismatched type gives null here, where Firebase throws DatabaseException; nor does
        // this stub map a node to a bean class.
        return as(mValue, valueType);
    }

    public boolean hasChildren() {
        return mValue instanceof Map && !((Map<?, ?>) mValue).isEmpty();
    }

    private static Object export(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        boolean list = true;
        int max = 0;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Integer index = Query.asInt((String) entry.getKey());
            list &= index != null && index >= 0;
            if (list) max = Math.max(max, index);
            map.put((String) entry.getKey(), export(entry.getValue()));
        }
        if (!list || max >= 2 * map.size()) return map;
        List<Object> items = new ArrayList<>(Collections.nCopies(max + 1, null));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            items.set(Integer.parseInt(entry.getKey()), entry.getValue());
        }
        return items;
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
