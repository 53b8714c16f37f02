/*
 * Replacement for the Firebase Realtime Database client (firebase-database, not served here): one
 * in-memory JSON tree for the run. Values are maps, strings, longs, doubles and booleans; a write
 * of null or of an empty map removes the node. Every write applies at once, and listeners are
 * called on the main thread after the call returns. ".info/connected" reads true and
 * ".info/serverTimeOffset" reads 0.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<Registration> mRegistrations = new ArrayList<>();
    private Object mRoot = null;
    private long mPushCount = 0;

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    /**
     * No app setup is needed here, while the real getInstance throws unless FirebaseApp has been
     * initialized first.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Writes are never queued here, so there is nothing to purge. */
    public void purgeOutstandingWrites() {
    }

    // -- the tree

    synchronized Object read(String path) {
        if (path.equals(".info/connected")) return Boolean.TRUE;
        if (path.equals(".info/serverTimeOffset")) return 0.0;
        return copy(get(mRoot, segments(path)));
    }

    synchronized void write(String path, Object value) {
        mRoot = put(mRoot, segments(path), 0, normalize(value));
        for (Registration registration : mRegistrations) {
            if (!registration.once && overlaps(path, registration.query.mPath)) {
                deliver(registration);
            }
        }
    }

    synchronized String pushKey() {
        // The last twelve characters come from a counter that starts at 1 for the run, so keys
        // from one millisecond sort in call order; in the real client those characters are random.
        return encode(System.currentTimeMillis(), 8) + encode(++mPushCount, 12);
    }

    void post(Runnable runnable) {
        mMain.post(runnable);
    }

    // -- listeners

    synchronized void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        mRegistrations.add(registration);
        deliver(registration);
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            Registration registration = mRegistrations.get(i);
            if (registration.listener == listener && registration.query.mPath.equals(query.mPath)) {
                mRegistrations.remove(i);
            }
        }
    }

    private void deliver(final Registration registration) {
        post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                synchronized (FirebaseDatabase.this) {
                    if (!mRegistrations.contains(registration)) return;
                    if (registration.once) mRegistrations.remove(registration);
                    snapshot = registration.query.snapshot();
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    // -- values and paths

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    static String join(String path, String child) {
        List<String> keys = segments(path);
        keys.addAll(segments(child));
        return String.join("/", keys);
    }

    private static boolean overlaps(String a, String b) {
        return a.isEmpty() || b.isEmpty() || (a + "/").startsWith(b + "/") || (b + "/").startsWith(a + "/");
    }

    static Object get(Object node, List<String> keys) {
        for (String key : keys) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Puts value under keys from index i in node, and answers the new node (null once empty). */
    @SuppressWarnings("unchecked")
    static Object put(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        Object child = put(map.get(keys.get(i)), keys, i + 1, value);
        if (child == null) {
            map.remove(keys.get(i));
        } else {
            map.put(keys.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Turns a value into the tree's types; lists become maps keyed by index. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) {
                return d == Math.rint(d) && Math.abs(d) < 9.0E15 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) map.put(Integer.toString(i), child);
            }
        } else {
            // Any other class throws here, while the real client turns a plain Java object into a
            // map through its public getters and fields.
            throw new DatabaseException("Unsupported type: " + value.getClass().getName());
        }
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }
}
