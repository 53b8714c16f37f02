/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): a read of a node,
 * ordered, bounded and limited as the database does it. Children order by key when no order is
 * given; by key, keys that are 32-bit integers come first, by number, then the others as text; by
 * a child's value, a missing value comes first, then false, true, numbers, strings and objects,
 * ties by key. Bounds apply first, then the limit.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final String KEY = "$key";

    final FirebaseDatabase mDatabase;
    final String mPath;
    private String mOrderBy = null;
    private Object[] mStart = null;
    private Object[] mEnd = null;
    private int mLimit = 0;
    private boolean mLimitToLast = false;

    Query(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    private Query copy() {
        Query query = new Query(mDatabase, mPath);
        query.mOrderBy = mOrderBy;
        query.mStart = mStart;
        query.mEnd = mEnd;
        query.mLimit = mLimit;
        query.mLimitToLast = mLimitToLast;
        return query;
    }

    /**
     * A second order call just replaces the first here, while the real client throws when orderBy
     * calls are combined.
     */
    public Query orderByChild(String path) {
        Query query = copy();
        query.mOrderBy = path;
        return query;
    }

    public Query orderByKey() {
        return orderByChild(KEY);
    }

    /**
     * A limit of zero here means no limit, and a second limit call replaces the first; the real
     * client throws on a limit that is not positive or is set twice.
     */
    public Query limitToFirst(int limit) {
        Query query = copy();
        query.mLimit = limit;
        query.mLimitToLast = false;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = limitToFirst(limit);
        query.mLimitToLast = true;
        return query;
    }

    /**
     * Setting a start bound twice replaces it here, while the real client throws because the start
     * was already set.
     */
    public Query startAt(String value) {
        Query query = copy();
        query.mStart = new Object[] {value, null};
        return query;
    }

    public Query endAt(String value) {
        Query query = copy();
        query.mEnd = new Object[] {value, null};
        return query;
    }

    public Query endAt(double value, String key) {
        Query query = copy();
        query.mEnd = new Object[] {value, key};
        return query;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.addListener(this, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(this, listener);
    }

    /** The last segment of the path; null at the root. */
    String key() {
        List<String> keys = FirebaseDatabase.segments(mPath);
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    DataSnapshot snapshot() {
        String key = key();
        Object value = mDatabase.read(mPath);
        if (mOrderBy == null && mStart == null && mEnd == null && mLimit == 0) {
            return new DataSnapshot(key, value);
        }
        if (!(value instanceof Map)) {
            return new DataSnapshot(key, null);
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            if ((mStart == null || compareToBound(entry, mStart) >= 0) && (mEnd == null || compareToBound(entry, mEnd) <= 0)) {
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = byKey() ? 0 : compareValues(childValue(a), childValue(b));
                return c != 0 ? c : compareKeys(a.getKey(), b.getKey());
            }
        });
        if (mLimit > 0 && entries.size() > mLimit) {
            entries = mLimitToLast ? entries.subList(entries.size() - mLimit, entries.size()) : entries.subList(0, mLimit);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private boolean byKey() {
        return mOrderBy == null || mOrderBy.equals(KEY);
    }

    private Object childValue(Map.Entry<String, Object> entry) {
        return FirebaseDatabase.get(entry.getValue(), FirebaseDatabase.segments(mOrderBy));
    }

    /** Bound is {value, key}: by key the value is the key; by value, a bound's key breaks ties. */
    private int compareToBound(Map.Entry<String, Object> entry, Object[] bound) {
        if (byKey()) {
            return compareKeys(entry.getKey(), String.valueOf(bound[0]));
        }
        int c = compareValues(childValue(entry), bound[0]);
        return c != 0 || bound[1] == null ? c : compareKeys(entry.getKey(), (String) bound[1]);
    }

    static int compareKeys(String a, String b) {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return Integer.toString(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
