/*
 * Checks AppFirebase's database commands by posting Messages with the native side's what codes and
 * reading the results two ways: from the "native" call log and straight from FirebaseDatabase
 * through value. Each test starts with a freshly launched activity and an empty log. JSON is
 * compared as Jackson trees, so map key order is ignored, while names keeps field order where
 * ordering is under test.
 */
package com.galsarex.strikers1945_2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseTest extends GameTestBase {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Group 1 is greedy, but the match still ends correctly because the last two groups are digits
     * anchored before the closing parenthesis; group 2 is the tag from arg1 and group 3 the id.
     */
    private static final Pattern READ_VALUE = Pattern.compile("nativeFirebaseReadValue\\(\"(.*)\", (\\d+), (\\d+)\\)");

    @Before
    public void start() {
        launch();
        clearLog();
    }

    @Test
    public void setValueStoresParsedJsonOnly() throws Exception {
        // 511 takes a path and JSON text; arg1 3 comes back in nativeFirebaseWriteSuccess.
        post(511, Arrays.asList("set/a", "{\"name\":\"ace\",\"sc\":10}"), 3, 0);
        assertEquals(json("{\"name\":\"ace\",\"sc\":10}"), tree(value("set/a")));
        assertEquals(Arrays.asList("nativeFirebaseWriteSuccess(3)"), nativeCalls());

        clearLog();
        // Malformed JSON stores nothing and reports neither success nor failure.
        post(511, Arrays.asList("set/b", "{not json"), 3, 0);
        assertNull(value("set/b"));
        assertTrue(nativeCalls().isEmpty());
    }

    @Test
    public void updateMergesAndRemoveDeletes() throws Exception {
        post(511, Arrays.asList("upd", "{\"a\":1,\"b\":2}"), 3, 0);
        // 512 merges: a is kept, b goes from 2 to 3 and c is added, and its success echoes arg1 4.
        post(512, Arrays.asList("upd", "{\"b\":3,\"c\":4}"), 4, 0);
        assertEquals(json("{\"a\":1,\"b\":3,\"c\":4}"), tree(value("upd")));
        assertEquals("nativeFirebaseWriteSuccess(4)", nativeCalls().get(1));

        // 513 with just a path deletes the node.
        post(513, "upd", 0, 0);
        assertNull(value("upd"));
    }

    @Test
    public void countRaisesCntAndLeavesAnEmptyNode() throws Exception {
        post(511, Arrays.asList("count/x", "{\"cnt\":4,\"name\":\"x\"}"), 3, 0);
        clearLog();
        // 514 raises cnt from 4 to 5, keeps the other fields and reports the updated node as a
        // read.
        post(514, "count/x", 9, 0);
        assertEquals(5L, ((Map<?, ?>) value("count/x")).get("cnt"));
        assertEquals(json("{\"cnt\":5,\"name\":\"x\"}"), readValues().get(0)[0]);

        // Counting a path that holds nothing still reads back null.
        post(514, "count/none", 9, 0);
        assertNull(value("count/none"));
    }

    @Test
    public void readValueAnswersJsonTextDigitsOrNothing() throws Exception {
        post(511, Arrays.asList("read/node", "{\"a\":\"b\"}"), 3, 0);
        FirebaseDatabase.getInstance().getReference("read/text").setValue("hello");
        FirebaseDatabase.getInstance().getReference("read/number").setValue(42);
        clearLog();
        // 515 takes a path and a Long id, with arg1 as the tag; a node comes back as JSON, a
        // string as its text, a number as digits and a missing path as an empty string.
        post(515, Arrays.asList("read/node", 7L), 20, 0);
        post(515, Arrays.asList("read/text", 8L), 20, 0);
        post(515, Arrays.asList("read/number", 9L), 20, 0);
        post(515, Arrays.asList("read/missing", 10L), 20, 0);
        assertEquals(Arrays.asList("nativeFirebaseReadValue(\"{\"a\":\"b\"}\", 20, 7)", "nativeFirebaseReadValue(\"hello\", 20, 8)",
                "nativeFirebaseReadValue(\"42\", 20, 9)", "nativeFirebaseReadValue(\"\", 20, 10)"), nativeCalls());

        // With tag 107 the fifth read still reports the JSON, and the node is gone afterwards.
        post(515, Arrays.asList("read/node", 7L), 107, 0);
        assertEquals(json("{\"a\":\"b\"}"), readValues().get(4)[0]);
        assertNull(value("read/node"));
    }

    @Test
    public void readsAndWritesWaitForTheConnectionAndGiveUpWithoutIt() throws Exception {
        post(501, Arrays.asList("offline@example.com", "secret1"), 0, 0);
        // A handler built directly never had connectCheck called, so it starts unconnected.
        AppFirebase unconnected = new AppFirebase(activity);
        assertFalse(unconnected.getConnected());
        // Each failed read reports its tag plus a second number: the list id for 515 (1), arg2 for
        // 516 (3), and 0 for 517, 518 and 519, even though 518 passes arg2 10.
        unconnected.sendMessage(Message.obtain(unconnected, 512, 21, 0, Arrays.asList("offline/u", "{\"a\":1}")));
        unconnected.sendMessage(Message.obtain(unconnected, 515, 20, 0, Arrays.asList("read/missing", 1L)));
        unconnected.sendMessage(Message.obtain(unconnected, 516, 22, 3, "offline"));
        unconnected.sendMessage(Message.obtain(unconnected, 517, 23, 0, "offline"));
        unconnected.sendMessage(Message.obtain(unconnected, 518, 24, 10, "offline"));
        unconnected.sendMessage(Message.obtain(unconnected, 519, 25, 0, Arrays.asList("offline", 1, 2)));
        unconnected.sendMessage(Message.obtain(unconnected, 521));
        idle();
        List<String> failures = Arrays.asList("nativeFirebaseReadFailed(20, 1)", "nativeFirebaseReadFailed(22, 3)",
                "nativeFirebaseReadFailed(23, 0)", "nativeFirebaseReadFailed(24, 0)", "nativeFirebaseReadFailed(25, 0)");
        List<String> givenUp = Arrays.asList("UpdateValue : mConnected = false", "ReadMail(firebase) : mConnected = false",
                "ReadMail(whole) : mConnected = false");
        // These answers are not all delivered by idle, so the test polls both logs every 50 ms for
        // up to 8 seconds.
        long end = System.currentTimeMillis() + 8000;
        while (!(nativeCalls().containsAll(failures) && logs(AppEnum.TAG).containsAll(givenUp)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(nativeCalls().containsAll(failures));
        assertTrue(logs(AppEnum.TAG).containsAll(givenUp));

        // connectCheck alone turns the same handler connected.
        unconnected.connectCheck();
        idle();
        assertTrue(unconnected.getConnected());
    }

    @Test
    public void scoresAreTheTwentyHighest() throws Exception {
        // Scores are 0 to 240; 516 returns the 20 highest, e05 to e24, and echoes arg2 4 as the
        // id.
        scores("scores", 25);
        post(516, "scores", 30, 4);
        Object[] read = readValues().get(0);
        assertEquals(keys(5, 25), new HashSet<>(names(read[0])));
        assertEquals("4", read[2]);
    }

    @Test
    public void endlessReadsTakeTopNearestAndKeyRanges() throws Exception {
        scores("endless", 60);
        // With 60 entries, 517 returns e00 to e49, the 50 lowest scores (0 to 490).
        post(517, "endless", 31, 0);
        // 518 with arg2 150 returns e06 to e15, the ten entries whose scores run from 60 up to
        // 150.
        post(518, "endless", 32, 150);
        assertEquals(keys(0, 50), new HashSet<>(names(readValues().get(0)[0])));
        assertEquals(keys(6, 16), new HashSet<>(names(readValues().get(1)[0])));

        Map<String, Object> parts = new HashMap<>();
        for (int i = 1; i <= 30; i++) {
            parts.put(Integer.toString(i), map("{\"sc\":" + i + "}"));
        }
        FirebaseDatabase.getInstance().getReference("parts").setValue(parts);
        // 519 takes a path and two bounds; both bounds are included, giving the eight entries 5 to
        // 12; TreeSets make the comparison ignore order.
        post(519, Arrays.asList("parts", 5, 12), 33, 0);
        assertEquals(new TreeSet<>(Arrays.asList("5", "6", "7", "8", "9", "10", "11", "12")), new TreeSet<>(names(readValues().get(2)[0])));
        post(517, "parts", 31, 0);
        // With only 30 entries, 517 returns all of them.
        assertEquals(30, names(readValues().get(3)[0]).size());
    }

    @Test
    public void scoreOrderPutsMissingFirstThenNumbersThenText() throws Exception {
        FirebaseDatabase.getInstance().getReference("mixed").setValue(map("{\"t\":{\"sc\":\"text\"},\"n\":{\"x\":1},\"b\":{\"sc\":10},\"a\":{\"sc\":5},\"c\":{\"sc\":5}}"));
        post(517, "mixed", 31, 0);
        // A node without sc comes first, then numbers ascending with ties in key order (a before
        // c), then text.
        assertEquals(Arrays.asList("n", "a", "c", "b", "t"), new ArrayList<>(names(readValues().get(0)[0])));
    }

    @Test
    public void mailOfThePlayerIsTakenAndWholeMailStays() throws Exception {
        // Signing in gives a uid for the player's mail path.
        post(501, Arrays.asList("mail@example.com", "secret1"), 0, 0);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("mails/firebase/" + uid).setValue(map("{\"m1\":{\"gold\":100}}"));
        FirebaseDatabase.getInstance().getReference("mails/whole").setValue(map("{\"w1\":{\"gem\":5}}"));
        clearLog();
        // 521 reads the player's mail with tag 1 and id 2 and then deletes it, then reads the
        // whole mail with tag 1 and id 4 and leaves it stored.
        post(521, null, 0, 0);
        List<Object[]> reads = readValues();
        assertEquals(Arrays.asList(json("{\"m1\":{\"gold\":100}}"), "1", "2"), Arrays.asList(reads.get(0)));
        assertEquals(Arrays.asList(json("{\"w1\":{\"gem\":5}}"), "1", "4"), Arrays.asList(reads.get(1)));
        assertNull(value("mails/firebase/" + uid));
        assertEquals(json("{\"w1\":{\"gem\":5}}"), tree(value("mails/whole")));
    }

    @Test
    public void serverTimeIsTheLocalClockPlusTheOffset() {
        long before = System.currentTimeMillis();
        post(550, null, 0, 0);
        long after = System.currentTimeMillis();
        double time = Double.parseDouble(nativeCalls().get(0).replaceAll("nativeFirebaseReadTime\\((.*)\\)", "$1"));
        // The reported time must fall between the clock readings taken around the post.
        assertTrue(time >= before && time <= after);
    }

    @Test
    public void editorStringsAreWrittenReadAndRemoved() {
        // 592 takes a path and a string; 593 reads the parent with arg1 77 as the tag, and the
        // expected JSON holds only s2.
        post(592, Arrays.asList("editor/s1", "hello"), 0, 0);
        post(592, Arrays.asList("editor/s2", "world"), 0, 0);
        assertEquals("hello", value("editor/s1"));
        post(593, "editor", 77, 0);
        assertEquals(Arrays.asList("nativeFirebaseEditorReadString(\"{\"s2\":\"world\"}\", 77)"), nativeCalls());
        // Removal is called on the handler directly rather than through a Message.
        Strikers1945ii.getAppFirebase().doFirebaseEditorRemoveValue("editor/s2");
        assertNull(value("editor/s2"));
    }

    @Test
    public void generatedKeysAreNewEachCallAndSortByCreation() {
        String first = Strikers1945ii.getAppFirebase().dbGenerateKey("keys");
        String second = Strikers1945ii.getAppFirebase().dbGenerateKey("keys");
        assertNotEquals(first, second);
        // Generated keys compare in creation order as plain strings.
        assertTrue(first.compareTo(second) < 0);
        assertTrue(Strikers1945ii.getAppFirebase().getConnected());
    }

    /** Entries e00.. with sc = 10 * index. */
    private static void scores(String path, int count) {
        Map<String, Object> entries = new HashMap<>();
        for (int i = 0; i < count; i++) {
            // Two-digit padding makes the key order match the index order for up to 100 entries.
            entries.put(String.format("e%02d", i), map("{\"sc\":" + (10 * i) + "}"));
        }
        FirebaseDatabase.getInstance().getReference(path).setValue(entries);
    }

    private static Set<String> keys(int from, int to) {
        Set<String> keys = new HashSet<>();
        // The range is half-open: from is included and to is not.
        for (int i = from; i < to; i++) {
            keys.add(String.format("e%02d", i));
        }
        return keys;
    }

    /** The JSON, tag and id of each nativeFirebaseReadValue call, the JSON parsed. */
    private static List<Object[]> readValues() {
        List<Object[]> reads = new ArrayList<>();
        for (String call : nativeCalls()) {
            Matcher matcher = READ_VALUE.matcher(call);
            if (matcher.matches()) {
                // Only text starting with "{" is parsed; other text and the tag and id stay
                // strings.
                reads.add(new Object[] {matcher.group(1).startsWith("{") ? json(matcher.group(1)) : matcher.group(1), matcher.group(2), matcher.group(3)});
            }
        }
        return reads;
    }

    private static JsonNode json(String text) {
        try {
            return MAPPER.readTree(text);
        } catch (Exception e) {
            // A parse error becomes an AssertionError, so the test fails instead of needing
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static JsonNode tree(Object value) {
        try {
            // Turns a Firebase value such as a Map or Long back into JSON so it can be compared
            // structurally with expected text.
            return json(MAPPER.writeValueAsString(value));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Map<?, ?> map(String text) {
        try {
            // Jackson gives Integers here; Firebase stores them and reads them back as Longs.
            return MAPPER.readValue(text, Map.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> names(Object node) {
        List<String> names = new ArrayList<>();
        ((JsonNode) node).fieldNames().forEachRemaining(names::add);
        return names;
    }

    private static Object value(String path) {
        // The one-element array lets the anonymous listener hand its result out; idle lets the
        // listener run, and null is returned if it never fires or the path is empty.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
