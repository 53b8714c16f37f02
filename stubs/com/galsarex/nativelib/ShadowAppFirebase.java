/*
 * Stand-in for the game's native library: AppFirebase's native methods (see NativeLog).
 */
package com.galsarex.nativelib;

import com.galsarex.strikers1945_2m.AppFirebase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppFirebase.class)
public class ShadowAppFirebase {
    @Implementation
    protected static void nativeFirebaseAuthError(int param) {
        NativeLog.call("nativeFirebaseAuthError", param);
    }

    @Implementation
    protected static void nativeFirebaseWriteSuccess(int tag) {
        NativeLog.call("nativeFirebaseWriteSuccess", tag);
    }

    @Implementation
    protected static void nativeFirebaseWriteFailed(int tag, int error) {
        NativeLog.call("nativeFirebaseWriteFailed", tag, error);
    }

    @Implementation
    protected static void nativeFirebaseReadValue(String json, int tag, long id) {
        NativeLog.call("nativeFirebaseReadValue", json, tag, id);
    }

    @Implementation
    protected static void nativeFirebaseReadFailed(int tag, long id) {
        NativeLog.call("nativeFirebaseReadFailed", tag, id);
    }

    @Implementation
    protected static void nativeFirebaseReadTime(double time) {
        NativeLog.call("nativeFirebaseReadTime", time);
    }

    @Implementation
    protected static void nativeFirebaseAfterSignIn() {
        NativeLog.call("nativeFirebaseAfterSignIn");
    }

    @Implementation
    protected static void nativeFirebaseAfterSignOut() {
        NativeLog.call("nativeFirebaseAfterSignOut");
    }

    @Implementation
    protected static void nativeFirebaseCreateUser() {
        NativeLog.call("nativeFirebaseCreateUser");
    }

    @Implementation
    protected static void nativeFirebaseWrongPassword(String strEmail, String strPass) {
        NativeLog.call("nativeFirebaseWrongPassword", strEmail, strPass);
    }

    @Implementation
    protected static void nativeFirebaseEditorSignIn() {
        NativeLog.call("nativeFirebaseEditorSignIn");
    }

    @Implementation
    protected static void nativeFirebaseEditorFailed(String msg) {
        NativeLog.call("nativeFirebaseEditorFailed", msg);
    }

    @Implementation
    protected static void nativeFirebaseEditorReadString(String str, int hash) {
        NativeLog.call("nativeFirebaseEditorReadString", str, hash);
    }

    @Implementation
    protected static void nativeFirebaseUploadStorageSuccess(int nFunc) {
        NativeLog.call("nativeFirebaseUploadStorageSuccess", nFunc);
    }

    @Implementation
    protected static void nativeFirebaseUploadStorageFailed(int nFunc, boolean bError) {
        NativeLog.call("nativeFirebaseUploadStorageFailed", nFunc, bError);
    }

    @Implementation
    protected static void nativeFirebaseDnloadStorageSuccess(String strChild, String str, int nFunc) {
        NativeLog.call("nativeFirebaseDnloadStorageSuccess", strChild, str, nFunc);
    }

    @Implementation
    protected static void nativeFirebaseDnloadStorageFailed(int nFunc, boolean bError) {
        NativeLog.call("nativeFirebaseDnloadStorageFailed", nFunc, bError);
    }
}
