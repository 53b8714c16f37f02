/*
 * Connects native game code to Android services through static methods that act on the activity
 * stored by configure, which must run first because most methods here read context or app. Each
 * score, achievement and leaderboard call first needs a Wi-Fi or cellular connection and a
 * non-null activity. It then moves to the UI thread, checks sign-in there, and either calls the
 * activity's leaderboard or achievement client or shows an alert built from a string template. Ad
 * calls post a Message carrying one of the HANDLER_ codes to UtilActivity.handlerUtil. Results
 * return to native code through nativeUnlockedAchievement and nativeGoNextSceneAfterAppCheck.
 */
package com.galsarex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.galsarex.strikers1945_2m.R;

public class NativeUtils {
    private static final String TAG = "## NativeUtils";

    /**
     * Set together with context by configure, so both refer to the same activity and stay null
     * until then. The game-service methods skip their work while app is null, but isSignedIn,
     * afterSignIn and the sign-in and sign-out methods dereference it directly and would throw
     * NullPointerException.
     */
    private static UtilActivity app = null;
    private static Context context = null;
    /**
     * Created lazily by sharedInstance and carries no state, because every field of the class is
     * static; the null check is not synchronized.
     */
    private static NativeUtils instance = null;
    /**
     * Request codes passed to startActivityForResult so the activity's result callback can tell
     * which Play Games screen returned; they differ from 19999, the code used for the update flow.
     */
    private static final int REQUEST_ACHIEVEMENTS = 10000;
    private static final int REQUEST_LEADERBOARDS = 10001;
    private static final int REQUEST_LEADERBOARD = 10002;

    // 광고 ID 정의 START
    // 배너광고
    public static final int HANDLER_SHOW_BANNER_AD = 1310; //배너 광고 노출
    /**
     * Each code travels as Message.what to UtilActivity.handlerUtil, so the values must stay
     * distinct from one another and match what that handler compares against.
     */
    public static final int HANDLER_HIDE_BANNER_AD = 1311; //배너 광고 숨김
    // 리워드 비디오 광고
    public static final int HANDLER_LOAD_REWARD_AD = 1300; // 미리 가져와서 준비하기(preload)
    public static final int HANDLER_SHOW_REWARD_AD = 1301; // 리워드 광고 노출

    //정사각형 광고
    public static final int HANDLER_SHOW_SQUARE_AD = 1002; // 정사각형 광고 노출
    public static final int HANDLER_HIDE_SQUARE_AD = 1003; //정사각형 광고 숨김

    //전면 광고
    public static final int HANDLER_LOAD_INTERSTITIAL = 1004; // 미리 전면 광고 가져와서 준비하기(preLoad)
    public static final int HANDLER_SHOW_INTERSTITIAL = 1005; // 전면 광고 노출
    // 광고 ID 정의 END

    public static NativeUtils sharedInstance() {
        if (instance == null) {
            instance = new NativeUtils();
        }

        return instance;
    }

    /**
     * Pass the game's UtilActivity here before calling anything else; the cast throws
     * ClassCastException for any other Context, and a later call replaces the stored activity.
     */
    public static void configure(Context context) {
        NativeUtils.context = context;
        NativeUtils.app = (UtilActivity) context;
    }

    public static void displayAlert(String message) {
        // The dialog is built on the stored activity, so this must run on the UI thread; every
        // caller in this class reaches it from a runOnUiThread runnable. The OK button has no
        // listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNeutralButton(context.getResources().getString(android.R.string.ok), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // APP UPDATE 관련
    public static void checkAppVersion() {
        Log.d(TAG, "앱의 업데이트 상태 체크");
        AppUpdateManager appUpdateManager;

        // A new manager is made for each check, and the success listener below captures it, which
        // Java allows because the local is never reassigned.
        appUpdateManager = AppUpdateManagerFactory.create(context);
        // Returns a task that resolves to the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specifed type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The update flow starts only when an update is available and the immediate,
                // blocking type is allowed. Every other outcome, including a failed info request
                // or a flow that cannot start, calls nativeGoNextSceneAfterAppCheck so the game
                // can continue. When the flow does start, this method makes no native callback.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        // For a flexible update, use AppUpdateType.FLEXIBLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request the update.
                    Log.d(TAG, "가능한 업데이트가 있다.");
                    try {
                        // The update screen opens over the stored activity, and its result comes
                        // back to that activity under request code 19999.
                        appUpdateManager.startUpdateFlowForResult(
                                // Pass the info returned by 'getAppUpdateInfo()'.
                                appUpdateInfo,
                                app,
                                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                                19999);
                    } catch (IntentSender.SendIntentException e) {
                        // If the flow cannot start, the game goes on as without an update.
                        e.printStackTrace();
                        nativeGoNextSceneAfterAppCheck();
                    }
                } else {
                    Log.d(TAG, "가능한 업데이트가 없다.");
                    nativeGoNextSceneAfterAppCheck();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "업데이트 정보 얻기 실패~!!");
                nativeGoNextSceneAfterAppCheck();
            }
        });
    }

    public static boolean isSignedIn() {
        // Reads the activity's sign-in flag with no null check, so configure must have run; the
        // callers below invoke it inside UI-thread runnables.
        return app.getSignedInGoolePlay();
    }

    public static void gameServicesSignIn() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sign-in state is checked on the UI thread when the runnable executes, so a
                // request made while already signed in does nothing.
                if (!isSignedIn()) {
                    app.signInGooglePlay();
                }
            }
        });
    }

    public static void gameServicesSignOut() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Likewise, a sign-out request while signed out is ignored.
                if (isSignedIn()) {
                    app.signOutGooglePlay();
                }
            }
        });
    }

    public static boolean getNetWorkConnecting() {
        boolean result = false;

        NetworkCapabilities cap = null;

        // Returns true only when the active network reports a Wi-Fi or cellular transport. An
        // Ethernet-only link, missing capabilities or a missing service all leave result false,
        // which makes every game-service call below return silently.
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            cap = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (cap != null && (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                result = true;
            }
        }

        return result;
    }

    public static void submitScore(String leaderboardId, long score) {
        Log.d(TAG, "Submit score  11111111 " + score+ " to " + leaderboardId);
        // Offline or unconfigured calls return without notice, and only the signed-out case shows
        // an alert. When signed in, a null id or a score of 0 or below is dropped silently.
        // Example: score 1500 on board L while signed out puts 1500 in place of {score} and L in
        // place of {leaderboardId} in the alert text.
        if (getNetWorkConnecting()) {
            if (app != null) {
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSignedIn()) {
                            if (leaderboardId != null && score > 0) {
                                Log.d(TAG, "Submit score :" + score + " to " + leaderboardId);
                                if (app.getLeaderboardsClient() != null) {
                                    app.getLeaderboardsClient().submitScore(leaderboardId, score);
                                }
                            }
                        } else {
                            displayAlert(context.getResources().getString(R.string.fail_submit_score_leaderboard).replace("{score}", ""+score).replace("{leaderboardId}", leaderboardId));
                        }
                    }
                });
            }
        }
    }

    public static void revealAchievement(String achievementId) {
        // Gated like submitScore; reveal gets no completion listener, so native code is never told
        // of the outcome.
        if (getNetWorkConnecting()) {
            if (app != null) {
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSignedIn()) {
                            Log.d(TAG, "Try to reveal achievement " + achievementId);
                            if (app.getAchievementsClient() != null) {
                                app.getAchievementsClient().reveal(achievementId);
                            }
                        } else {
                            displayAlert(context.getResources().getString(R.string.fail_unlock_achievement).replace("{achievementId}", achievementId));
                        }
                    }
                });
            }
        }
    }

    public static void unlockAchievement(String achievementId) {
        if (getNetWorkConnecting()) {
            if (app != null) {
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSignedIn() && achievementId != null) {
                            Log.d(TAG, "Try to unlock achievement " + achievementId);
                            if (app.getAchievementsClient() != null) {
                                // nativeUnlockedAchievement is called only after the
                                // unlockImmediate task succeeds; a failed task gives no callback
                                // and no alert.
                                app.getAchievementsClient().unlockImmediate(achievementId).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        nativeUnlockedAchievement(achievementId);
                                    }
                                });
                            }
                        } else {
                            displayAlert(context.getResources().getString(R.string.fail_unlock_achievement).replace("{achievementId}", achievementId));
                        }
                    }
                });
            }
        }
    }

    public static void incrementAchievement(String achievementId, int numSteps) {
        if (getNetWorkConnecting()) {
            if (app != null) {
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Being signed in is not enough: numSteps of 0 or less also sends the call
                        // to the alert branch. For example, numSteps 0 shows an alert with 0 in
                        // place of {numSteps}.
                        if (isSignedIn() && numSteps > 0 && achievementId != null) {
                            if (app.getAchievementsClient() != null) {
                                app.getAchievementsClient().incrementImmediate(achievementId, numSteps).addOnSuccessListener(
                                        new OnSuccessListener<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean isUnlock) {
                                                Log.d(TAG, "unlock achievement Success 3" + achievementId);
                                                // Native code hears of the achievement only when the
                                                // task's result is Boolean.TRUE; a false result is
                                                // only logged above.
                                                if (isUnlock == Boolean.TRUE) {
                                                    nativeUnlockedAchievement(achievementId);
                                                    Log.d(TAG, "unlock achievement Success 4" + achievementId);
                                                }
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                    // Failures of the increment are dropped, with no log, alert or
                                    // native callback.
                                    @Override
                                    public void onFailure(Exception e) {
                                    }
                                });
                            }
                        } else {
                            Log.d(TAG, "unlock achievement Fail" + achievementId);
                            displayAlert(context.getResources().getString(R.string.fail_increment_achievement).replace("{achievementId}", achievementId).replace("{numSteps}", ""+numSteps));
                        }
                    }
                });
            }
        }
    }

    public static void showAchievements() {
        Log.d(TAG, "getNetWorkConnecting() == false");
        if (getNetWorkConnecting()) {
            if (app != null) {
                Log.d(TAG, "getNetWorkConnecting() == true");
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSignedIn()) {
                            if (app.getAchievementsClient() != null) {
                                // The intent is fetched asynchronously and launched for result
                                // with REQUEST_ACHIEVEMENTS; nothing opens if the task fails, the
                                // intent is null or the client is null.
                                app.getAchievementsClient().getAchievementsIntent()
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                if (intent != null) {
                                                    app.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                                                }
                                            }
                                        });
                            }
                        } else {
                            displayAlert(context.getResources().getString(R.string.fail_show_achievements));
                        }
                    }
                });
            }
        }
    }

    public static void showLeaderboards() {
        if (getNetWorkConnecting()) {
            if (app != null) {
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSignedIn()) {
                            if (app.getLeaderboardsClient() != null) {
                                // Same pattern as showAchievements, but for the list of all
                                // leaderboards, under REQUEST_LEADERBOARDS.
                                app.getLeaderboardsClient().getAllLeaderboardsIntent()
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                if (intent != null) {
                                                    app.startActivityForResult(intent, REQUEST_LEADERBOARDS);
                                                }
                                            }
                                        });
                            }
                        } else {
                            displayAlert(context.getResources().getString(R.string.fail_show_leaderboards));
                        }
                    }
                });
            }
        }
    }

    public static void showLeaderboard(String leaderboardId) {
        if (getNetWorkConnecting()) {
            if (app != null) {
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSignedIn()) {
                            if (app.getLeaderboardsClient() != null) {
                                // Opens one board under REQUEST_LEADERBOARD; when signed out, the
                                // alert text has the id in place of {leaderboardId}.
                                app.getLeaderboardsClient().getLeaderboardIntent(leaderboardId)
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                if (intent != null) {
                                                    app.startActivityForResult(intent, REQUEST_LEADERBOARD);
                                                }
                                            }
                                        });
                            }
                        } else {
                            displayAlert(context.getResources().getString(R.string.fail_show_leaderboard).replace("{leaderboardId}", leaderboardId));
                        }
                    }
                });
            }
        }
    }

    public static void afterSignIn(String valueId, int valueKey, int valueNo) {
        // The three values are written straight onto the activity's public fields, with no
        // UI-thread hop and no null check, so configure must already have run.
        app.valueId = valueId;
        app.valueKey = valueKey;
        app.valueNo = valueNo;
    }

    // google admob 관련 콜
    public static void showSquareAd() {
        Log.d(TAG, "## NativeUtils.showSquareAd() ");
        // A fresh Message whose what field holds the square-ad code is posted to
        // UtilActivity.handlerUtil. The handler decides what happens, and this call returns
        // without waiting.
        Message msg = new Message();
        msg.what = HANDLER_SHOW_SQUARE_AD;
        UtilActivity.handlerUtil.sendMessage(msg);
    }

    public static void hideSquareAd() {
        Log.d(TAG, "## NativeUtils.hideSquareAd() ");
        // Hides the square ad, posted the same way; the show and hide codes differ by one.
        Message msg = new Message();
        msg.what = HANDLER_HIDE_SQUARE_AD;
        UtilActivity.handlerUtil.sendMessage(msg);
    }

    public static void preloadInterstitialAd() {
        Log.d(TAG, "NativeUtils.preloadInterstitialAd() ");
        // Preload codes are separate from show codes, so an interstitial can be fetched before the
        // moment it is shown.
        Message msg = new Message();
        msg.what = HANDLER_LOAD_INTERSTITIAL;
        UtilActivity.handlerUtil.sendMessage(msg);
    }

    public static void showInterstitialAd() {
        Log.d(TAG, "NativeUtils.showInterstitialAd() ");
        Message msg = new Message();
        msg.what = HANDLER_SHOW_INTERSTITIAL;
        UtilActivity.handlerUtil.sendMessage(msg);
    }

    public static void preloadRewardAd() {
        Log.d(TAG, "NativeUtils.preloadRewardAd() ");
        // Preloads the reward ad through the same handler; its show request is a separate code.
        Message msg = new Message();
        msg.what = HANDLER_LOAD_REWARD_AD;
        UtilActivity.handlerUtil.sendMessage(msg);
    }

    public static void showRewardAd() {
        Log.d(TAG, "NativeUtils.showRewardAd() ");
        Message msg = new Message();
        msg.what = HANDLER_SHOW_REWARD_AD;
        UtilActivity.handlerUtil.sendMessage(msg);
    }

    public static void showBannerAd() {
        // Banner show and hide requests go through the same handler, using 1310 and 1311.
        Log.d(TAG, "NativeUtils.showBannerAd() ");
        Message msg = new Message();
        msg.what = HANDLER_SHOW_BANNER_AD;
        UtilActivity.handlerUtil.sendMessage(msg);
    }

    public static void hideBannerAd() {
        Log.d(TAG, "NativeUtils.hideBannerAd() ");
        Message msg = new Message();
        msg.what = HANDLER_HIDE_BANNER_AD;
        UtilActivity.handlerUtil.sendMessage(msg);
    }

    // napi 콜
    public static native void nativeUnlockedAchievement(String achievementId);

    /**
     * Called from each checkAppVersion outcome that does not start the update flow.
     */
    public static native void nativeGoNextSceneAfterAppCheck();
}
