/*
 * Holds shared constants: a log tag and integer request codes, grouped by the comments below.
 */
package com.galsarex.strikers1945_2m;

public class AppEnum {
    /**
     * Tag string for log calls.
     */
    public static final String TAG = "## s1945ii_gg";

    //FirebaseDB
    public static final int HANDLER_FIREDB_SET_VALUE = 511;
    public static final int HANDLER_FIREDB_UPDATE_VALUE = 512;
    public static final int HANDLER_FIREDB_REMOVE_VALUE = 513;
    public static final int HANDLER_FIREDB_RUN_COUNT = 514;
    public static final int HANDLER_FIREDB_READ_VALUE = 515;
    public static final int HANDLER_FIREDB_READ_SCORE = 516;
    public static final int HANDLER_FIREDB_READ_ENDLESS_TOP = 517;
    public static final int HANDLER_FIREDB_READ_ENDLESS_MY = 518;
    public static final int HANDLER_FIREDB_READ_ENDLESS_PART = 519;
    public static final int HANDLER_FIREDB_READ_MAIL = 521;

    //FirebaseDB Read
    public static final int HANDLER_FIREDB_READ_TIME = 550;

    //Firebase Analytics
    public static final int HANDLER_FIREDB_ANALYTICS_EVENT_INT = 561;
    public static final int HANDLER_FIREDB_ANALYTICS_EVENT_STRING = 562;
    public static final int HANDLER_FIREDB_ANALYTICS_EVENT_SCREEN = 563;
    public static final int HANDLER_FIREDB_ANALYTICS_USERPROPERTY = 564;

    //FirebaseEditor
    public static final int HANDLER_FIREBASE_EDITOR_SIGNIN = 591;
    public static final int HANDLER_FIREBASE_EDITOR_SET_STRING = 592;
    public static final int HANDLER_FIREBASE_EDITOR_READ_STRING = 593;

    //FirebaseStorage
    public static final int HANDLER_FIREBASE_UPLOAD_SAVE_DATA_FORCE = 601;
    public static final int HANDLER_FIREBASE_UPLOAD_SAVE_DATA = 602;
    public static final int HANDLER_FIREBASE_DOWNLOAD_SAVE_DATA = 603;
    public static final int HANDLER_FIREBASE_METADATA_STORAGE = 604;

    //Firebase Auth
    public static final int HANDLER_FIREBASE_SIGNIN_ANONYMOUS = 501;
    public static final int HANDLER_FIREBASE_SIGNIN_FACEBOOK = 502;
    public static final int HANDLER_FIREBASE_SIGNOUT = 503;
}
