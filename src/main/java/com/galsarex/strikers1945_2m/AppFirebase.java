package com.galsarex.strikers1945_2m;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be created on a thread that has a Looper, because the no-argument Handler constructor binds
 * to the current thread's looper. All handleMessage dispatch, and so every Firebase call started
 * from it, then runs on that thread.
 */
public class AppFirebase extends Handler {
    /**
     * Mailbox ids passed as the id argument of nativeFirebaseReadValue; dbReadMail sends FIREBASE
     * for the per-user box and WHOLE for the shared box.
     */
    private final int VAL_MAIL_TYPE_INTERNAL    = 1;
    private final int VAL_MAIL_TYPE_FIREBASE    = 2;
    private final int VAL_MAIL_TYPE_FACEBOOK    = 3;
    private final int VAL_MAIL_TYPE_WHOLE       = 4;

    /**
     * Function tags. READMAIL labels mail deliveries from dbReadMail. A dbReadValue request tagged
     * RSYNC_MAIL deletes the node after reading it.
     */
    private final int VAL_FUNC_READMAIL         = 1;
    private final int VAL_FUNC_RSYNC_MAIL       = 107;

    /**
     * Holder for one int, read back through getCnt. The private constructor starts it at zero and
     * the public one takes the value.
     */
    public class Count {
        private int cnt;

        private Count() {
            cnt = 0;
        }

        public Count(int cnt) {
            this.cnt = cnt;
        }

        public int getCnt() {
            return this.cnt;
        }
    }

    /**
     * Activity that the auth completion listeners, the Facebook login and the screen analytics are
     * bound to.
     */
    private Strikers1945ii act;

    private FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Cached current user, set in the constructor and refreshed by mAuthListener. isSignedIn,
     * getUserId, getUserName, getUserEmail and dbReadMail all read this copy without asking
     * FirebaseAuth again.
     */
    private FirebaseUser mAuthUser;

    /**
     * Database root, because getReference() with no path is the root. Every database path below is
     * resolved as a child of it, and paths containing slashes reach nested nodes.
     */
    private DatabaseReference mReference;

    /**
     * Created once so that the callback doFirebaseSignInFacebook registers and the activity
     * results onActivityResult forwards meet in the same manager.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public AppFirebase(Strikers1945ii act) {
        super();

        this.act = act;

        // Obtain the FirebaseAnalytics instance.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);

        // Initialize Firebase Auth
        this.mAuth = FirebaseAuth.getInstance();

        // Keeps mAuthUser current. It only runs between start() and stop(), so outside that window
        // the cached user can lag behind a sign-in or sign-out.
        this.mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                mAuthUser = firebaseAuth.getCurrentUser();
                if (mAuthUser != null) {
                    // User is signed in
                    Log.d(AppEnum.TAG, "onAuthStateChanged:signed_in:" + mAuthUser.getUid());
                } else {
                    // User is signed out
                    Log.d(AppEnum.TAG, "onAuthStateChanged:signed_out");
                }
            }
        };
        // Read at once so that isSignedIn is correct before the listener first fires, for example
        // when FirebaseAuth restores a session kept from an earlier launch.
        this.mAuthUser = this.mAuth.getCurrentUser();

        this.mReference = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Pairs with stop(). An AuthStateListener fires once when attached with the current state, so
     * mAuthUser is refreshed on every start.
     */
    public void start() {
        this.mAuth.addAuthStateListener(this.mAuthListener);
    }

    /**
     * Once detached, later sign-ins or sign-outs no longer update mAuthUser until start() is
     * called again.
     */
    public void stop() {
        if (this.mAuthListener != null) {
            this.mAuth.removeAuthStateListener(this.mAuthListener);
        }
    }

    public void destroy() {

    }

    /**
     * Payload conventions: single-string requests put the path in obj, and list requests put a
     * List in obj that is read by index. arg1 usually carries the function tag echoed back to
     * native code, and arg2 an extra number such as a level or a score. A what value with no case
     * is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        List<String> listData;
        switch (msg.what) {
            // obj holds the email, then the password. arg1 chooses sign-in when non-zero and
            // account creation when zero.
            case AppEnum.HANDLER_FIREBASE_SIGNIN_ANONYMOUS:
                listData = (List<String>)msg.obj;
                doFirebaseSignInAnonymous(listData.get(0), listData.get(1), msg.arg1);
                break;
            case AppEnum.HANDLER_FIREBASE_SIGNIN_FACEBOOK:
                doFirebaseSignInFacebook();
                break;
            case AppEnum.HANDLER_FIREBASE_SIGNOUT:
                doFirebaseSignOut();
                break;
            // Set and update both take a path, then JSON object text, with arg1 as the tag the
            // write callbacks report back.
            case AppEnum.HANDLER_FIREDB_SET_VALUE:
                listData = (List<String>)msg.obj;
                doFirebaseSetValue(listData.get(0), listData.get(1), msg.arg1);
                break;
            case AppEnum.HANDLER_FIREDB_UPDATE_VALUE:
                listData = (List<String>)msg.obj;
                doFirebaseUpdateValue(listData.get(0), listData.get(1), msg.arg1);
                break;
            case AppEnum.HANDLER_FIREDB_REMOVE_VALUE:
                doFirebaseRemoveValue((String)msg.obj);
                break;
            // obj is the path of the counter node and arg1 the tag.
            case AppEnum.HANDLER_FIREDB_RUN_COUNT:
                doFirebaseRunCount((String)msg.obj, msg.arg1);
                break;
            case AppEnum.HANDLER_FIREDB_READ_VALUE:
                listData = (List<String>)msg.obj;
                // The list is mixed: index 0 is the path and index 1 is a Long, so index 1 is read
                // through a wildcard list. The unchecked List<String> view is only used for index
                // 0.
                dbReadValue(listData.get(0),  msg.arg1, (Long) ((List<?>) msg.obj).get(1));
                break;
            case AppEnum.HANDLER_FIREDB_READ_SCORE:
                // arg2 is a level here, echoed back as the id of the answer.
                dbReadScore((String)msg.obj, msg.arg1, msg.arg2);
                break;
            case AppEnum.HANDLER_FIREDB_READ_ENDLESS_TOP:
                dbReadEndlessTop((String)msg.obj, msg.arg1);
                break;
            case AppEnum.HANDLER_FIREDB_READ_ENDLESS_MY:
                // arg2 is the player's score, used as the upper bound of the query.
                dbReadEndlessMy((String)msg.obj, msg.arg1, msg.arg2);
                break;
            case AppEnum.HANDLER_FIREDB_READ_ENDLESS_PART:
                listData = (List<String>)msg.obj;
                // Like the read-value case, index 0 is the path while indexes 1 and 2 are Integers
                // giving the first and last key of the range.
                dbReadEndlessPart(listData.get(0), msg.arg1, (Integer) ((List<?>) msg.obj).get(1), (Integer) ((List<?>) msg.obj).get(2));
                break;
            case AppEnum.HANDLER_FIREDB_READ_MAIL:
                dbReadMail();
                break;
            case AppEnum.HANDLER_FIREDB_READ_TIME:
                dbReadTime();
                break;
            // Analytics events take the event name and parameter name from the list; the value is
            // arg1 for the int form and a third string for the string form.
            case AppEnum.HANDLER_FIREDB_ANALYTICS_EVENT_INT:
                listData = (List<String>)msg.obj;
                dbAnalyticsEvent_Int (listData.get(0), listData.get(1), msg.arg1);
                break;
            case AppEnum.HANDLER_FIREDB_ANALYTICS_EVENT_STRING:
                listData = (List<String>)msg.obj;
                dbAnalyticsEvent_String (listData.get(0), listData.get(1), listData.get(2));
                break;
            case AppEnum.HANDLER_FIREDB_ANALYTICS_EVENT_SCREEN:
                dbAnalyticsCurrentScreen((String)msg.obj);
                break;
            case AppEnum.HANDLER_FIREDB_ANALYTICS_USERPROPERTY:
                listData = (List<String>)msg.obj;
                dbAnalyticsUserProperty(listData.get(0), listData.get(1));
                break;
            // Editor sign-in takes the email, then the password.
            case AppEnum.HANDLER_FIREBASE_EDITOR_SIGNIN:
                listData = (List<String>)msg.obj;
                doFirebaseEditorSignInEmail(listData.get(0), listData.get(1));
                break;
            case AppEnum.HANDLER_FIREBASE_EDITOR_SET_STRING:
                listData = (List<String>)msg.obj;
                doFirebaseEditorSetString(listData.get(0), listData.get(1));
                break;
            case AppEnum.HANDLER_FIREBASE_EDITOR_READ_STRING:
                doFirebaseEditorReadString((String)msg.obj, msg.arg1);
                break;
            // Forced and normal uploads share a payload of path, then text, with arg1 as the tag.
            // They differ only in whether the "saved" mark on the existing object is checked
            // first.
            case AppEnum.HANDLER_FIREBASE_UPLOAD_SAVE_DATA_FORCE:
                listData = (List<String>)msg.obj;
                doFirebaseUploadSaveData(listData.get(0), listData.get(1), msg.arg1, true);
                break;
            case AppEnum.HANDLER_FIREBASE_UPLOAD_SAVE_DATA:
                listData = (List<String>)msg.obj;
                doFirebaseUploadSaveData(listData.get(0), listData.get(1), msg.arg1, false);
                break;
            case AppEnum.HANDLER_FIREBASE_DOWNLOAD_SAVE_DATA:
                Log.d("FirebaseStorage", "DN msg.obj" + msg.obj);
                Log.d("FirebaseStorage", "DN msg.arg1" + msg.arg1);
                doFirebaseDownloadSaveData((String)msg.obj, msg.arg1);
                break;
            // Path, then the new content disposition for that storage object.
            case AppEnum.HANDLER_FIREBASE_METADATA_STORAGE:
                listData = (List<String>)msg.obj;
                doFirebaseMetadataStorage(listData.get(0), listData.get(1));
                break;
            default:
                break;
        }
    }

    /**
     * Answers from the cached user rather than asking FirebaseAuth, so it depends on the auth
     * listener being attached.
     */
    public boolean isSignedIn() {
        return (this.mAuthUser != null);
    }

    // -------------------------------------------------------------------------------------------
    // -- Sign-in/out
    private void doFirebaseSignInAnonymous(String strEmail, String strPass, int createAuth) {
        // Either signs in or creates the account, and each falls back to the other. A sign-in
        // rejected as an unknown user retries as creation. A creation rejected because the email
        // already exists reports nativeFirebaseCreateUser and retries as sign-in. Example: a new
        // email with createAuth 1 fails sign-in with an invalid-user error, creation then
        // succeeds, and native code receives nativeFirebaseCreateUser followed by
        // nativeFirebaseAfterSignIn.
        Log.d ("FirebaseStorage", "email"+strEmail);
        Log.d ("FirebaseStorage", "createAuth"+createAuth);
        if (createAuth != 0) {
            Log.d ("FirebaseStorage", "createAuth");
            // The completion listener is tied to act, so if the activity stops before the task
            // finishes, the callback is dropped and native code gets no answer.
            this.mAuth.signInWithEmailAndPassword(strEmail, strPass)
                    .addOnCompleteListener(act, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            Log.d(AppEnum.TAG, "signInWithEmail:onComplete:" + task.isSuccessful());
                            if (!task.isSuccessful()) {
                                Log.d("FirebaseStorage", "fail");
                                // A disabled account also raises FirebaseAuthInvalidUserException
                                // but is excluded here. It falls through to the last branch and
                                // reports nativeFirebaseAuthError instead of trying to create an
                                // account.
                                if (task.getException() instanceof FirebaseAuthInvalidUserException
                                        && !"ERROR_USER_DISABLED".equals(((FirebaseAuthInvalidUserException) task.getException()).getErrorCode())) {
                                    // 로그인 실패
                                    Log.d("FirebaseStorage", "fail - 1");
                                    doFirebaseSignInAnonymous(strEmail, strPass, 0);
                                }
                                else if(task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                    //패스워드 입력 다름
                                    Log.d("FirebaseStorage", "fail - 2");
                                    // Native code gets the credentials back along with the
                                    // wrong-password report.
                                    nativeFirebaseWrongPassword(strEmail, strPass);
                                }
                                else {
                                    // 기타 오류
                                    Log.d("FirebaseStorage", "fail - 3" + task.getException());
                                    Log.w(AppEnum.TAG, "signInWithEmail:failed", task.getException());
                                    nativeFirebaseAuthError(0);
                                }
                            }
                            else {
                                Log.d ("FirebaseStorage", "nativeFirebaseAfterSignIn");
                                nativeFirebaseAfterSignIn();
                            }
                        }
                    });
        }
        else {
            Log.d ("FirebaseStorage", "createAuth - else");
            // A successful creation also signs the new user in, which is why the success branch
            // reports both account creation and sign-in.
            this.mAuth.createUserWithEmailAndPassword(strEmail, strPass)
                    .addOnCompleteListener(act, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            Log.d(AppEnum.TAG, "createUserWithEmail:onComplete:" + task.isSuccessful());
                            if (!task.isSuccessful()) {
                                Log.d("FirebaseStorage", "fail");
                                if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                    Log.d ("FirebaseStorage", "fail - 1");
                                    // 아이디 중복 오류
                                    nativeFirebaseCreateUser();
                                    // Passing 1 turns the attempt back into a sign-in with the
                                    // same email and password.
                                    doFirebaseSignInAnonymous(strEmail, strPass, 1);
                                }
                                else if(task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                    //패스워드 입력 다름
                                    Log.d("FirebaseStorage", "fail - 2");
                                    nativeFirebaseWrongPassword(strEmail, strPass);
                                }
                                else {
                                    // 기타 오류
                                    Log.d ("FirebaseStorage", "fail - 3" + task.getException());
                                    nativeFirebaseAuthError(0);
                                }
                            } else {
                                Log.d ("FirebaseStorage", "nativeFirebaseAfterSignIn : else");
                                nativeFirebaseCreateUser();
                                nativeFirebaseAfterSignIn();
                            }
                        }
                    });
        }
    }

    /**
     * Exchanges a Facebook access-token credential for a Firebase sign-in. Failure reports
     * nativeFirebaseAuthError(0) and success reports nativeFirebaseAfterSignIn.
     */
    private void doFirebaseSignInFacebookWithCredential(AuthCredential credential) {
        this.mAuth.signInWithCredential(credential)
                .addOnCompleteListener(act, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d(AppEnum.TAG, "signInWithCredential:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            Log.d(AppEnum.TAG, "signInWithCredential", task.getException());
                            nativeFirebaseAuthError(0);
                        }
                        else {
                            nativeFirebaseAfterSignIn();
                        }
                    }
                });
    }

    /**
     * Registers the result callback on the shared CallbackManager before starting the login, which
     * opens the Facebook UI. The outcome only arrives once onActivityResult forwards the activity
     * result. Cancel and error both report nativeFirebaseAuthError(0), so native code receives the
     * same call for either.
     */
    private void doFirebaseSignInFacebook() {
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                doFirebaseSignInFacebookWithCredential(FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken()));
            }

            @Override
            public void onCancel() {
                nativeFirebaseAuthError(0);
            }

            @Override
            public void onError(FacebookException error) {
                nativeFirebaseAuthError(0);
            }
        });
        // Asks for the email and public profile read permissions.
        LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("email", "public_profile"));
    }

    /**
     * The activity hands its results on here, so that the Facebook login can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Local sign-out completes at once, so the native callback fires right away. mAuthUser is
     * cleared later by the auth listener, if it is attached.
     */
    private void doFirebaseSignOut() {
        this.mAuth.signOut();
        nativeFirebaseAfterSignOut();
    }

    /**
     * Returns the UID, or the empty string when no user is cached; the exception thrown by calling
     * getUid on null is caught.
     */
    public String getUserId() {
        try {
            return this.mAuthUser.getUid();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the UID, or the empty string when nobody is signed in.
     */
    public String getUserName() {
        if (mAuthUser == null) return "";
        return this.mAuthUser.getUid();
    }

    /**
     * Empty when nobody is signed in. getEmail itself can return null, for example for accounts
     * with no email, and that null is returned as is.
     */
    public String getUserEmail() {
        try {
            if (mAuthUser != null) {
                return this.mAuthUser.getEmail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // -------------------------------------------------------------------------------------------
    // -- Firebase Database

    public void	connectCheck() {
        // .info/connected is a client-side location that is true while the client is connected to
        // the database backend. The listener stays attached for the life of the process, so each
        // further call adds another listener writing the same flag.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The watchdog threads of the reads and writes below read mConnected. It stays
                // false until this listener first fires, so a watchdog that checks it before then
                // takes the offline path.
                mConnected = snapshot.getValue(Boolean.class);
                Log.d(AppEnum.TAG, "mConnected = " + mConnected);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d(AppEnum.TAG, "Listener was cancelled (mConnected)");
            }
        });
    }

    /**
     * Parses a JSON object into a map of JSON types: nested maps, lists, strings, numbers and
     * booleans. On malformed input it prints the stack trace and returns null, which the write
     * methods treat as a reason to do nothing and send no native callback.
     */
    private Map mapFromJson(String strJson) {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> map = null;
        //convert JSON string to Map
        try {
            map = mapper.readValue(strJson, Map.class);
            System.out.println("Map is "+map);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Serialises a map to JSON text. On failure it returns the empty string instead of throwing,
     * and a null map becomes the text null.
     */
    private String jsonFromMap(Map<String, Object> map) {
        ObjectMapper mapper = new ObjectMapper();
        String jsonInString = "";
        try {
            //Object to JSON in String
            jsonInString = mapper.writeValueAsString(map);
            System.out.println("Json is "+jsonInString);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonInString;
    }

    /**
     * The children as a map, in the query's order. getValue() answers a List instead where the
     * keys are integers that fill more than half of 0 to the highest, as the endless nodes' keys can.
     */
    private Map<String, Object> mapFromSnapshot(DataSnapshot dataSnapshot) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            map.put(child.getKey(), child.getValue());
        }
        return map;
    }

    /**
     * Last value reported by the .info/connected listener; false until connectCheck's listener
     * fires.
     */
    private boolean	mConnected = false;

    /**
     * Fire-and-forget delete with no completion listener, so native code hears nothing about
     * success or failure. Removing a node also removes all of its children.
     */
    private void doFirebaseRemoveValue(String strChild) {
        mReference.child(strChild).removeValue();
    }

    /**
     * Replaces the node at strChild with the parsed JSON object, dropping any children not in it.
     * The completion listener reports success, or the database error code, under the caller's tag.
     * Example: writing {"sc":10} to a node that held sc and name leaves only sc=10 there.
     */
    private void doFirebaseSetValue(String strChild, String strValue, final int nFunc) {
        Map<String, Object> map = mapFromJson(strValue);
        if (map!= null) {
            // The lock pairs the completion callback with the watchdog thread: the callback
            // notifies it, and the thread waits at most 5000 ms. While offline, writes are queued
            // locally. When the wait ends with mConnected false, purgeOutstandingWrites cancels
            // every pending write of the database instance, not only this one, and their
            // completion listeners then fire with a cancellation error, so native code gets
            // nativeFirebaseWriteFailed.
            final Object lock = new Object();
            mReference.child(strChild).setValue(map,
                    new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {
                            synchronized (lock) {
                                lock.notify();
                                if (error == null) {
                                    nativeFirebaseWriteSuccess(nFunc);
                                } else {
                                    nativeFirebaseWriteFailed(nFunc, error.getCode());
                                }

                            }
                        }
                    });
            // The wait runs on its own thread so the handler's thread is never blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        try {
                            lock.wait(5000);
                        } catch (Exception e) {
                        } // exception ignored

                        // A connected client keeps its queued write, which the database completes
                        // when the server answers.
                        if (!mConnected) {
                            Log.d(AppEnum.TAG, "SetValue : mConnected = " + mConnected);
                            FirebaseDatabase.getInstance().purgeOutstandingWrites();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Same as doFirebaseSetValue except that updateChildren merges: only the keys in the JSON are
     * replaced and other children stay. Example: a node {a:1,b:2} updated with {"b":3} becomes
     * {a:1,b:3}. Keys containing slashes update deeper paths.
     */
    private void doFirebaseUpdateValue(String strChild, String strValue, final int nFunc) {
        Map<String, Object> map = mapFromJson(strValue);
        if (map!= null) {
            final Object lock = new Object();
            mReference.child(strChild).updateChildren(map, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {
                            synchronized (lock) {
                                lock.notify();
                                if (error == null) {
                                    nativeFirebaseWriteSuccess(nFunc);
                                } else {
                                    nativeFirebaseWriteFailed(nFunc, error.getCode());
                                }

                            }
                        }
                    });
            // Same five-second watchdog and offline purge as in doFirebaseSetValue.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        try {
                            lock.wait(5000);
                        } catch (Exception e) {
                        } // exception ignored

                        if (!mConnected) {
                            Log.d(AppEnum.TAG, "UpdateValue : mConnected = " + mConnected);
                            FirebaseDatabase.getInstance().purgeOutstandingWrites();
                        }

                    }
                }
            }).start();
        }
    }

    /**
     * Atomically adds one to the cnt child of the node at strChild. Once committed, it sends the
     * whole node as JSON under the caller's tag, with id 0. doTransaction can run more than once:
     * first against the locally cached value, then again with the server's value if that differs.
     * It must therefore only change mutableData.
     */
    private void doFirebaseRunCount(String strChild, final int nFunc) {
        mReference.child(strChild).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A null value is often just an empty local cache on the first run. Committing it
                // unchanged lets the server answer with the real value, and the handler runs
                // again. If the node really is absent, nothing is created, and the committed
                // snapshot is null, which jsonFromMap sends as the text null.
                if (mutableData.getValue() == null) {
                    return Transaction.success(mutableData);
                }
                Log.d(AppEnum.TAG, "MutableData mutableData.getValue() = " + mutableData.getValue());
                // Example: a node {cnt: 4, name: x} becomes {cnt: 5, name: x}; other children are
                // untouched.
                int cnt = mutableData.child("cnt").getValue(int.class) + 1;
                mutableData.child("cnt").setValue(cnt);

                // Set value and report transaction success
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
                if (databaseError != null) {
                    // Errors go through the read-failure callback, not the write one, with id 0.
                    Log.d(AppEnum.TAG, "postTransaction:onComplete:" + databaseError);
                    nativeFirebaseReadFailed(nFunc, 0);
                }
                else {
                    // An aborted, error-free transaction reports nothing to native code.
                    if (committed) {
                        nativeFirebaseReadValue (jsonFromMap((Map<String, Object>) dataSnapshot.getValue()), nFunc, 0);
                    }
                }
            }
        });

    }

    /**
     * push() builds a unique, time-ordered key on the client without a network call. It answers at
     * once and writes nothing; the key can later name a child in a set or update.
     */
    public String dbGenerateKey(String strChild) {
        return mReference.child(strChild).push().getKey();
    }

    /**
     * Reads the node once. A node with children goes to native code as a JSON object. A leaf goes
     * as text, and the empty string is sent when nothing is stored. nParam comes back as the id so
     * native code can match the answer. With the VAL_FUNC_RSYNC_MAIL tag, the node is deleted
     * after the read, so the data is delivered only once.
     */
    private void dbReadValue(String strChild, final int nFunc, final long nParam) {
        final DatabaseReference childRef = mReference.child(strChild);
        final Object lock = new Object();
        final ValueEventListener valueEventListener = new ValueEventListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    lock.notify();

                    if (dataSnapshot.hasChildren()) {
                        if (nFunc == VAL_FUNC_RSYNC_MAIL) {
                            // The delete is issued before the callback, but the snapshot already
                            // holds the data, so the delivery is unaffected.
                            childRef.removeValue();
                        }
                        nativeFirebaseReadValue(jsonFromMap((Map<String, Object>) dataSnapshot.getValue()), nFunc, nParam);
                    }
                    else {
                        // Leaf values are tried as a String first, then as an int. The int is
                        // turned into decimal text, so 42 becomes "42".
                        String ret = "";
                        if (dataSnapshot.getValue() != null) {
                            if (dataSnapshot.getValue(String.class) != null) {
                                ret = dataSnapshot.getValue(String.class);
                            } else if (dataSnapshot.getValue(int.class) != null) {
                                ret = dataSnapshot.getValue(int.class).toString();
                            }
                        }
                        nativeFirebaseReadValue(ret, nFunc, nParam);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                synchronized (lock) {
                    lock.notify();
                    Log.d(AppEnum.TAG, "databaseError:onCancelled", databaseError.toException());
                    nativeFirebaseReadFailed(nFunc, nParam);
                }
            }
        };
        // The single-value listener fires once and then removes itself.
        childRef.addListenerForSingleValueEvent(valueEventListener);

        // Watchdog: waits up to 5000 ms for either callback. If the client is offline after that,
        // it detaches the listener and reports nativeFirebaseReadFailed with the same tag and id,
        // so a read that would wait for a connection fails instead. While connected, a slow read
        // is left to finish on its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        lock.wait( 5000 );
                    } catch (Exception e) { } // exception ignored

                    if (!mConnected) {
                        Log.d(AppEnum.TAG, "dbReadValue : mConnected = " + mConnected);
                        childRef.removeEventListener(valueEventListener);
                        nativeFirebaseReadFailed(nFunc, nParam);
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the 20 children with the highest sc values: orderByChild sorts ascending and
     * limitToLast keeps the end. nLevel is sent back as the id. Children without sc sort first, so
     * they appear only when fewer than 20 children have one.
     */
    private void dbReadScore(String strChild, final int nFunc, final int nLevel) {
        Query qRef = mReference.child(strChild).orderByChild("sc").limitToLast(20);

        final Object lock = new Object();
        final ValueEventListener valueEventListener = new ValueEventListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    lock.notify();
                    if (dataSnapshot.hasChildren()) {
                        // getValue() gives a plain map, so the JSON keys need not follow sc order,
                        // unlike the endless reads that go through mapFromSnapshot.
                        nativeFirebaseReadValue(jsonFromMap((Map<String, Object>) dataSnapshot.getValue()), nFunc, nLevel);
                    }
                    else {
                        String ret = "";
                        if (dataSnapshot.getValue() != null) {
                            if (dataSnapshot.getValue(String.class) != null) {
                                ret = dataSnapshot.getValue(String.class);
                            } else if (dataSnapshot.getValue(int.class) != null) {
                                ret = dataSnapshot.getValue(int.class).toString();
                            }
                        }
                        nativeFirebaseReadValue(ret, nFunc, nLevel);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                synchronized (lock) {
                    lock.notify();
                    Log.d(AppEnum.TAG, "databaseError:onCancelled", databaseError.toException());
                    nativeFirebaseReadFailed(nFunc, nLevel);
                }
            }
        };
        qRef.addListenerForSingleValueEvent(valueEventListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        lock.wait( 5000 );
                    } catch (Exception e) { } // exception ignored

                    // Same watchdog as in dbReadValue, reporting failure with nLevel as the id.
                    if (!mConnected) {
                        Log.d(AppEnum.TAG, "dbReadScore : mConnected = " + mConnected);
                        qRef.removeEventListener(valueEventListener);
                        nativeFirebaseReadFailed(nFunc, nLevel);
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the 50 children with the lowest sc values. mapFromSnapshot keeps them in ascending sc
     * order, so scores 30, 10 and 20 reach native code as the 10, 20 and 30 entries in that order.
     * The id sent back is 0.
     */
    private void dbReadEndlessTop(String strChild, final int nFunc) {
        Query qRef = mReference.child(strChild).orderByChild("sc").limitToFirst(50);

        final Object lock = new Object();
        final ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    lock.notify();
                    if (dataSnapshot.hasChildren()) {
                        nativeFirebaseReadValue(jsonFromMap(mapFromSnapshot(dataSnapshot)), nFunc, 0);
                    }
                    else {
                        String ret = "";
                        if (dataSnapshot.getValue() != null) {
                            if (dataSnapshot.getValue(String.class) != null) {
                                ret = dataSnapshot.getValue(String.class);
                            } else if (dataSnapshot.getValue(int.class) != null) {
                                ret = dataSnapshot.getValue(int.class).toString();
                            }
                        }
                        nativeFirebaseReadValue(ret, nFunc, 0);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                synchronized (lock) {
                    lock.notify();
                    Log.d(AppEnum.TAG, "databaseError:onCancelled", databaseError.toException());
                    nativeFirebaseReadFailed(nFunc, 0);
                }
            }
        };
        qRef.addListenerForSingleValueEvent(valueEventListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        lock.wait( 5000 );
                    } catch (Exception e) { } // exception ignored

                    // Same watchdog as in dbReadValue, with id 0.
                    if (!mConnected) {
                        Log.d(AppEnum.TAG, "dbReadEndlessTop : mConnected = " + mConnected);
                        qRef.removeEventListener(valueEventListener);
                        nativeFirebaseReadFailed(nFunc, 0);
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches up to 10 children with sc at or just below nMyScore: endAt caps sc at nMyScore, and
     * limitToLast keeps the ten nearest the cap. The second endAt argument bounds keys, so among
     * children whose sc equals nMyScore, only those whose key sorts at or before "sc" are
     * included. Example: scores 5, 8, 12 and 15 with nMyScore 12 give the 5, 8 and 12 entries, the
     * last only if its key passes that bound.
     */
    private void dbReadEndlessMy(String strChild, final int nFunc, final int nMyScore) {
        Query qRef = mReference.child(strChild).orderByChild("sc").endAt(nMyScore, "sc").limitToLast(10);

        final Object lock = new Object();
        final ValueEventListener valueEventListener =  new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    lock.notify();
                    if (dataSnapshot.hasChildren()) {
                        nativeFirebaseReadValue(jsonFromMap(mapFromSnapshot(dataSnapshot)), nFunc, 0);
                    } else {
                        String ret = "";
                        if (dataSnapshot.getValue() != null) {
                            if (dataSnapshot.getValue(String.class) != null) {
                                ret = dataSnapshot.getValue(String.class);
                            } else if (dataSnapshot.getValue(int.class) != null) {
                                ret = dataSnapshot.getValue(int.class).toString();
                            }
                        }
                        nativeFirebaseReadValue(ret, nFunc, 0);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                synchronized (lock) {
                    lock.notify();
                    Log.d(AppEnum.TAG, "databaseError:onCancelled", databaseError.toException());
                    nativeFirebaseReadFailed(nFunc, 0);
                }
            }
        };
        qRef.addListenerForSingleValueEvent(valueEventListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        lock.wait( 5000 );
                    } catch (Exception e) { } // exception ignored

                    if (!mConnected) {
                        Log.d(AppEnum.TAG, "dbReadEndlessMy : mConnected = " + mConnected);
                        // Same watchdog as in dbReadValue, with id 0.
                        qRef.removeEventListener(valueEventListener);
                        nativeFirebaseReadFailed(nFunc, 0);
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the children whose keys run from nFrom to nTo inclusive, in key order. Keys that parse
     * as 32-bit integers sort numerically ahead of other keys. With integer keys, nFrom 3 and nTo
     * 5 therefore give keys 3, 4 and 5, and not 30 as a plain string range would. Both bounds are
     * sent as strings.
     */
    private void dbReadEndlessPart(String strChild, final int nFunc, final int nFrom, final int nTo) {
        Query qRef = mReference.child(strChild).orderByKey().startAt(Integer.toString(nFrom)).endAt(Integer.toString(nTo));
        final Object lock = new Object();
        final ValueEventListener valueEventListener =  new ValueEventListener () {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    lock.notify();
                    if (dataSnapshot.hasChildren()) {
                        nativeFirebaseReadValue(jsonFromMap(mapFromSnapshot(dataSnapshot)), nFunc, 0);
                    } else {
                        String ret = "";
                        if (dataSnapshot.getValue() != null) {
                            if (dataSnapshot.getValue(String.class) != null) {
                                ret = dataSnapshot.getValue(String.class);
                            } else if (dataSnapshot.getValue(int.class) != null) {
                                ret = dataSnapshot.getValue(int.class).toString();
                            }
                        }
                        nativeFirebaseReadValue(ret, nFunc, 0);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                synchronized (lock) {
                    lock.notify();
                    Log.d(AppEnum.TAG, "databaseError:onCancelled", databaseError.toException());
                    nativeFirebaseReadFailed(nFunc, 0);
                }
            }
        };
        qRef.addListenerForSingleValueEvent(valueEventListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        lock.wait( 5000 );
                    } catch (Exception e) { } // exception ignored

                    if (!mConnected) {
                        Log.d(AppEnum.TAG, "dbReadEndlessPart : mConnected = " + mConnected);
                        qRef.removeEventListener(valueEventListener);
                        nativeFirebaseReadFailed(nFunc, 0);
                    }
                }
            }
        }).start();
    }

    /**
     * Reads two mailboxes in parallel. The signed-in user's box under mails/firebase/<uid> is
     * deleted after reading, so each mail arrives once. The shared mails/whole box is left in
     * place. Each read has its own lock and watchdog, so neither waits on the other. mAuthUser
     * must be set, because its UID builds the first path.
     */
    private void dbReadMail() {
        final DatabaseReference mailFirebaseRef = mReference.child("mails/firebase").child(mAuthUser.getUid());
        final Object lock = new Object();
        final ValueEventListener listener = new ValueEventListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    lock.notify();
                    // An empty box sends nothing, so native code gets no reply for an empty
                    // mailbox.
                    if (dataSnapshot.hasChildren()) {
                        mailFirebaseRef.removeValue();
                        nativeFirebaseReadValue(jsonFromMap((Map<String, Object>) dataSnapshot.getValue()), VAL_FUNC_READMAIL, VAL_MAIL_TYPE_FIREBASE);
                    }
                }
            }

            // Cancellation is only logged: no native callback is made, and the lock is not
            // notified, so the watchdog waits the full five seconds.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(AppEnum.TAG, "databaseError:onCancelled", databaseError.toException());
            }
        };
        mailFirebaseRef.addListenerForSingleValueEvent(listener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        lock.wait( 5000 );
                    } catch (Exception e) { } // exception ignored

                    // Offline, the read is dropped silently; unlike the other reads, mail reports
                    // no failure to native code.
                    if (!mConnected) {
                        Log.d(AppEnum.TAG, "ReadMail(firebase) : mConnected = " + mConnected);
                        mailFirebaseRef.removeEventListener(listener);
                    }
                }
            }
        }).start();

        final DatabaseReference mailWholeRef = mReference.child("mails/whole");
        final Object lock1 = new Object();
        final ValueEventListener listener1 = new ValueEventListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                synchronized (lock1) {
                    lock1.notify();
                    if (dataSnapshot.hasChildren()) {
                        // Nothing removes the shared box here, so every call delivers its whole
                        // contents again.
                        nativeFirebaseReadValue(jsonFromMap((Map<String, Object>) dataSnapshot.getValue()), VAL_FUNC_READMAIL, VAL_MAIL_TYPE_WHOLE);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(AppEnum.TAG, "databaseError:onCancelled", databaseError.toException());
            }
        };
        mailWholeRef.addListenerForSingleValueEvent(listener1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock1) {
                    try {
                        lock1.wait( 5000 );
                    } catch (Exception e) { } // exception ignored

                    if (!mConnected) {
                        Log.d(AppEnum.TAG, "ReadMail(whole) : mConnected = " + mConnected);
                        mailWholeRef.removeEventListener(listener1);
                    }
                }
            }
        }).start();
    }

    /**
     * .info/serverTimeOffset holds the client's estimated clock skew against the server in
     * milliseconds, so adding it to the local clock estimates server time. Example: a local clock
     * of 1,000,000 ms with an offset of -250 gives 999,750. There is no watchdog, and a cancelled
     * read is only logged, so native code gets no time in that case.
     */
    private void dbReadTime() {
        DatabaseReference offsetRef = mReference.child(".info/serverTimeOffset");
        // Read once per call, so each request gets one answer.
        offsetRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                double offset = snapshot.getValue(Double.class);
                double estimatedServerTimeMs = System.currentTimeMillis() + offset;
                nativeFirebaseReadTime(estimatedServerTimeMs);
                Log.d("dbReadTime", "nativeFirebaseReadTime");
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("dbReadTime", "Listener was cancelled");
            }
        });
    }

    // -------------------------------------------------------------------------------------------
    // -- Firebase Analytics
    private void dbAnalyticsEvent_String(String eventName, String paramName, String val) {
        // Each event carries exactly one parameter, in a fresh Bundle.
        Bundle bundle = new Bundle();
        bundle.putString(paramName, val);
        this.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Integer form: the value goes into the bundle as an int, so Analytics records it as a number
     * rather than text.
     */
    private void dbAnalyticsEvent_Int(String eventName, String paramName, int val) {
        Bundle bundle = new Bundle();
        bundle.putInt(paramName, val);
        this.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Names the current screen for act. The null class override lets the screen class default to
     * the activity's class. This call has to run on the main thread, which holds when this handler
     * was created there.
     */
    private void dbAnalyticsCurrentScreen(String screenName) {
        this.mFirebaseAnalytics.setCurrentScreen(act, screenName, null);
    }

    /**
     * The property is attached to this user's later events; a null value clears it.
     */
    private void dbAnalyticsUserProperty(String propertyName, String value) {
        this.mFirebaseAnalytics.setUserProperty(propertyName, value);
    }

    // -------------------------------------------------------------------------------------------
    // -- Editor
    private void doFirebaseEditorSignInEmail(String strEmail, String strPass) {
        // Plain email sign-in with no creation fallback. Failure sends nativeFirebaseEditorFailed
        // a fixed message, and success sends nativeFirebaseEditorSignIn. Signing in replaces any
        // current user, and mAuthUser follows through the auth listener.
        this.mAuth.signInWithEmailAndPassword(strEmail, strPass)
                .addOnCompleteListener(act, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d(AppEnum.TAG, "editorSignInWithEmail:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            Log.w(AppEnum.TAG, "editorSignInWithEmail:failed", task.getException());
                            nativeFirebaseEditorFailed("\ub85c\uadf8\uc778\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.");
                        } else {
                            nativeFirebaseEditorSignIn();
                        }
                    }
                });
    }

    /**
     * Writes a raw string at strChild, replacing whatever was there. There is no completion
     * listener or watchdog.
     */
    private void doFirebaseEditorSetString(String strChild, String strValue) {
        this.mReference.child(strChild).setValue(strValue);
    }

    /**
     * Reads only the last child in key order, because limitToLast without an orderBy sorts by key.
     * The result goes to native code as a JSON object holding that single child under its key,
     * tagged with nFunc. An empty node sends nothing.
     */
    private void doFirebaseEditorReadString(String strChild, final int nFunc) {
        Query qRef = mReference.child(strChild).limitToLast(1);
        qRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChildren()) {
                    nativeFirebaseEditorReadString (jsonFromMap((Map<String, Object>) dataSnapshot.getValue()), nFunc);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(AppEnum.TAG, "databaseError:onCancelled", databaseError.toException());
                nativeFirebaseEditorFailed("\ub85c\ub4dc\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.");
            }
        });
    }

    /**
     * Called directly rather than through a message; it is the same fire-and-forget delete as
     * doFirebaseRemoveValue.
     */
    public void	doFirebaseEditorRemoveValue (String strChild) {
        mReference.child(strChild).removeValue();
    }

    // -------------------------------------------------------------------------------------------
    // -- Storage
    private void doFirebaseUploadSaveData (String strChild, String strValue, final int nFunc, boolean bForce) {
        // A non-forced upload first reads the object's metadata. If the content disposition is
        // "saved", the upload is refused with nativeFirebaseUploadStorageFailed(nFunc, true). Any
        // other disposition, or a failed metadata read such as for an object that does not exist
        // yet, goes on to the upload.
        Log.d("FirebaseStorage", "doFirebaseUploadSaveData 1");
        Log.d("FirebaseStorage", " : 2 child ="+strChild);
        Log.d("FirebaseStorage", " : 2 value ="+strValue);
        Log.d("FirebaseStorage", " : 2 func ="+nFunc);
        Log.d("FirebaseStorage", " : 2 bForce ="+bForce);
        FirebaseStorage dbStorage = FirebaseStorage.getInstance();
        // The retry limit is set on the shared storage instance, so it stays in force for later
        // storage calls in this process until another method changes it.
        dbStorage.setMaxUploadRetryTimeMillis(15);

        StorageReference storageRef = dbStorage.getReference();
        Log.d("FirebaseStorage", " : 2 storageRef ="+storageRef);
        final StorageReference dbRef = storageRef.child(strChild);
        Log.d("FirebaseStorage", " : 2 valueRef ="+dbRef);
        // The text is stored as UTF-8 bytes, which doFirebaseDownloadSaveData decodes with the
        // same charset.
        final byte[] data = strValue.getBytes(Charset.forName("UTF-8"));
        Log.d("FirebaseStorage", " : 2 data ="+data);

        // Forced uploads overwrite even an object already marked saved.
        if (bForce) doFirebaseUploadSaveCore (dbRef, data, nFunc);
        else {
            dbRef.getMetadata()
                    .addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                        @Override
                        public void onSuccess(StorageMetadata storageMetadata) {
                            try {
                                Log.d("FirebaseStorage", " : 2 storageMetadata ="+storageMetadata.getContentDisposition());
                                if (storageMetadata.getContentDisposition().equals("saved")) {
                                    Log.d("FirebaseStorage", " === doFirebaseUploadSaveData Fail ===");
                                    nativeFirebaseUploadStorageFailed(nFunc, true);
                                }
                                else {
                                    doFirebaseUploadSaveCore(dbRef, data, nFunc);
                                }
                            }
                            catch (Exception e) {
                                // Reached when the disposition is absent, since calling equals on
                                // null throws; such an object is uploaded over.
                                doFirebaseUploadSaveCore (dbRef, data, nFunc);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            Log.d("FirebaseStorage", exception.getMessage());
                            doFirebaseUploadSaveCore (dbRef, data, nFunc);
                        }
                    });
        }
    }

    /**
     * Uploads the bytes with content disposition "saved", replacing any existing object; that mark
     * is what non-forced uploads refuse to overwrite and what downloads require. Failure reports
     * nativeFirebaseUploadStorageFailed(nFunc, false), which native code can tell apart from the
     * refused-because-saved case, and success reports nativeFirebaseUploadStorageSuccess.
     */
    private void doFirebaseUploadSaveCore (StorageReference dbRef, byte[] data, final int nFunc) {
        Log.d("FirebaseStorage", "doFirebaseUploadSaveCore");
        StorageMetadata	meta = new StorageMetadata.Builder().setContentDisposition("saved").build();
        UploadTask uploadTask = dbRef.putBytes(data, meta);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.d("FirebaseStorage", "doFirebaseUploadSaveCore Fail");
                Log.d("FirebaseStorage", exception.getMessage());
                nativeFirebaseUploadStorageFailed (nFunc, false);
            }
        })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Log.d("FirebaseStorage", "doFirebaseUploadSaveCore Success");
                        nativeFirebaseUploadStorageSuccess (nFunc);
                    }
                });
    }

    /**
     * Downloads the object, then reads its metadata, and hands the text to native code only if the
     * disposition is "saved"; any other mark reports failure with false. The download is capped at
     * 1024 * 10 = 10240 bytes, and a larger object makes getBytes fail, which goes to the last
     * failure listener.
     */
    private void doFirebaseDownloadSaveData(final String strChild, final int nFunc) {
        Log.d("FirebaseStorage", "doFirebaseDownloadSaveData");
        FirebaseStorage dbStorage = FirebaseStorage.getInstance();
        // These limits also apply to later calls on the shared storage instance.
        dbStorage.setMaxDownloadRetryTimeMillis(15);
        dbStorage.setMaxOperationRetryTimeMillis(15);

        final StorageReference dbRef = dbStorage.getReference()
                .child(strChild);
        final long MAX_DOWNLOAD_BYTES = 1024 * 10;
        dbRef.getBytes(MAX_DOWNLOAD_BYTES)
                .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(final byte[] bytes) {
                        // The bytes have already been fetched, so the mark is checked after the
                        // transfer rather than before it.
                        dbRef.getMetadata()
                                .addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                                    @Override
                                    public void onSuccess(StorageMetadata storageMetadata) {
                                        if (storageMetadata.getContentDisposition().compareTo("saved") == 0) {
                                            String value = new String(bytes, Charset.forName("UTF-8"));
                                            nativeFirebaseDnloadStorageSuccess(strChild, value, nFunc);
                                            Log.d("FirebaseStorage", "=========== doFirebaseDownloadSaveData Success =============");
                                            Log.d("FirebaseStorage", " : 3 child =" + strChild);
                                            Log.d("FirebaseStorage", " : 3 value =" + value);
                                            Log.d("FirebaseStorage", " : 3 func =" + nFunc);
                                        }
                                        else {
                                            Log.d("FirebaseStorage", "doFirebaseDownloadSaveData Fail2");
                                            nativeFirebaseDnloadStorageFailed (nFunc, false);
                                        }
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        Log.d("FirebaseStorage", "doFirebaseDownloadSaveData Fail1");
                                        Log.d("FirebaseStorage", exception.getMessage());
                                        // The flag passed to native code is whether the storage
                                        // error code is ERROR_UNKNOWN. The cast assumes the
                                        // exception is a StorageException.
                                        nativeFirebaseDnloadStorageFailed (nFunc, ((StorageException)exception).getErrorCode() == StorageException.ERROR_UNKNOWN);
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Handle any errors
                        Log.d("FirebaseStorage", "Handle any errors");
                        Log.d("FirebaseStorage", exception.getMessage());
                        // A missing object reports ERROR_OBJECT_NOT_FOUND, so the flag is false
                        // for it.
                        nativeFirebaseDnloadStorageFailed (nFunc, ((StorageException)exception).getErrorCode() == StorageException.ERROR_UNKNOWN);
                    }
                });
    }

    /**
     * Sets the content disposition of an existing object to strValue. That mark decides whether
     * later non-forced uploads are refused and whether downloads accept the object. Writing
     * anything other than "saved" opens the object to upload and makes downloads fail. If the
     * update fails, the object is deleted. No native callback is made either way.
     */
    private void doFirebaseMetadataStorage(String strChild, String strValue) {
        Log.d("FirebaseStorage", "doFirebaseMetadataStorage");
        FirebaseStorage dbStorage = FirebaseStorage.getInstance();
        // 15 * 1000 gives a 15-second operation retry limit on the shared instance, where
        // doFirebaseDownloadSaveData sets 15 ms; whichever ran last applies.
        dbStorage.setMaxOperationRetryTimeMillis (15 * 1000);

        final StorageReference valueRef = dbStorage.getReference()
                .child(strChild);

        StorageMetadata mtdata = new StorageMetadata.Builder()
                .setContentDisposition(strValue)
                .build();
        valueRef .updateMetadata(mtdata)
                .addOnFailureListener (new OnFailureListener() {
                    @Override
                    public void onFailure (Exception exception) {
                        Log.d("FirebaseStorage", "doFirebaseMetadataStorage" + exception.getMessage());
                        valueRef.delete(); // 삭제 시도
                    }
                });
    }

    // -------------------------------------------------------------------------------------------
    // -- functions in native code
    public static native void nativeFirebaseAuthError			(			int param);
    /**
     * Implemented in native code. They are called from Firebase callbacks on the main thread and,
     * for read failures, also from the watchdog threads, so native code receives calls on more
     * than one thread.
     */
    public static native void nativeFirebaseWriteSuccess		(			int tag);
    public static native void nativeFirebaseWriteFailed			(			int tag,	int error);
    /**
     * json is a JSON object or plain text, tag is the caller's function code, and id echoes the
     * request's extra value, such as a level, a mailbox type or 0.
     */
    public static native void nativeFirebaseReadValue			(	String json,	int tag,	long id);
    public static native void nativeFirebaseReadFailed			(			int tag,	long id);
    public static native void nativeFirebaseReadTime			(			double time);
    public static native void nativeFirebaseAfterSignIn			();
    public static native void nativeFirebaseAfterSignOut		();
    public static native void nativeFirebaseCreateUser			();
    public static native void nativeFirebaseWrongPassword	    (String strEmail, String strPass);

    public static native void nativeFirebaseEditorSignIn		();
    public static native void nativeFirebaseEditorFailed		(	String msg);
    public static native void nativeFirebaseEditorReadString	(	String str,	int hash);

    public static native void nativeFirebaseUploadStorageSuccess    (           int     nFunc);
    /**
     * bError is true when an upload was refused because the object is marked saved, and false when
     * the upload itself failed.
     */
    public static native void nativeFirebaseUploadStorageFailed     (           int     nFunc,  boolean bError);
    public static native void nativeFirebaseDnloadStorageSuccess    (String strChild,String str, int nFunc);
    /**
     * bError is true only when a storage failure has error code ERROR_UNKNOWN; a wrong mark or any
     * other error code gives false.
     */
    public static native void nativeFirebaseDnloadStorageFailed     (           int     nFunc,  boolean bError);

    /**
     * The connection state that connectCheck()'s listener keeps.
     */
    public boolean getConnected() {
        return mConnected;
    }

}
