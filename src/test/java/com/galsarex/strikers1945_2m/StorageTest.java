/*
 * Exercises the Firebase Storage save requests posted with the codes 601 to 604: a forced upload
 * (601), an upload that refuses to replace a saved object (602), a download (603) and a re-marking
 * of an object (604). Each result comes back as a nativeFirebase…Storage call that carries the
 * function number given to post, and the helpers read content and metadata straight from
 * FirebaseStorage. An upload marks its object "saved" in the content disposition; after 604
 * re-marks it "loaded", 602 may replace it and 603 no longer gives it.
 */
package com.galsarex.strikers1945_2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class StorageTest extends GameTestBase {
    @Before
    public void start() {
        launch();
        clearLog();
    }

    @Test
    public void forcedUploadStoresAndMarksTheSave() {
        post(601, Arrays.asList("saves/force", "level=3"), 11, 0);
        assertEquals(Arrays.asList("nativeFirebaseUploadStorageSuccess(11)"), nativeCalls());
        assertEquals("level=3", text("saves/force"));
        // The forced upload stores its object with the content disposition "saved".
        assertEquals("saved", ref("saves/force").getMetadata().getResult().getContentDisposition());
    }

    @Test
    public void uploadKeepsASavedObjectAndReplacesOthers() {
        post(601, Arrays.asList("saves/keep", "old"), 11, 0);
        clearLog();
        post(602, Arrays.asList("saves/keep", "new"), 12, 0);
        // Replacing an object marked "saved" fails with true, and the old content stays.
        assertEquals(Arrays.asList("nativeFirebaseUploadStorageFailed(12, true)"), nativeCalls());
        assertEquals("old", text("saves/keep"));

        // Re-marking the object "loaded" lets the next 602 replace it; 602 to a path with no
        // object also succeeds.
        post(604, Arrays.asList("saves/keep", "loaded"), 0, 0);
        post(602, Arrays.asList("saves/keep", "new"), 12, 0);
        post(602, Arrays.asList("saves/fresh", "first"), 13, 0);
        assertEquals(Arrays.asList("nativeFirebaseUploadStorageFailed(12, true)", "nativeFirebaseUploadStorageSuccess(12)",
                "nativeFirebaseUploadStorageSuccess(13)"), nativeCalls());
        assertEquals("new", text("saves/keep"));
        assertEquals("first", text("saves/fresh"));
    }

    @Test
    public void downloadGivesOnlyASavedObjectWithinTheLimit() {
        post(601, Arrays.asList("saves/down", "level=9"), 11, 0);
        // 10241 characters is one more than the 10240-byte limit, so downloading "saves/big" fails
        // with true.
        char[] big = new char[10241];
        Arrays.fill(big, 'x');
        post(601, Arrays.asList("saves/big", new String(big)), 11, 0);
        clearLog();
        post(603, "saves/down", 21, 0);
        post(603, "saves/missing", 22, 0);
        post(603, "saves/big", 23, 0);
        post(604, Arrays.asList("saves/down", "loaded"), 0, 0);
        post(603, "saves/down", 24, 0);
        // A missing object fails with false, and so does one re-marked "loaded", as in call 24.
        assertEquals(Arrays.asList("nativeFirebaseDnloadStorageSuccess(\"saves/down\", \"level=9\", 21)", "nativeFirebaseDnloadStorageFailed(22, false)",
                "nativeFirebaseDnloadStorageFailed(23, true)", "nativeFirebaseDnloadStorageFailed(24, false)"), nativeCalls());
    }

    @Test
    public void markingAMissingObjectTriesToDeleteIt() {
        post(604, Arrays.asList("saves/none", "loaded"), 0, 0);
        // Marking a missing object creates nothing; the metadata failure is logged under
        // FirebaseStorage.
        assertFalse(ref("saves/none").getBytes(10240).isSuccessful());
        assertTrue(logs("FirebaseStorage").contains("doFirebaseMetadataStorageObject does not exist at location."));
    }

    private static StorageReference ref(String path) {
        return FirebaseStorage.getInstance().getReference().child(path);
    }

    private static String text(String path) {
        // Reads at most 10240 bytes and decodes them as UTF-8.
        return new String(ref(path).getBytes(10240).getResult(), StandardCharsets.UTF_8);
    }
}
