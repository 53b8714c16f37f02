/*
 * Connects the Cocos2d-x game activity to Google Play Games sign-in and to AdMob banner, square,
 * interstitial and rewarded ads, and reports each outcome to native code through the static native
 * methods at the end of the class. Native code drives the ads by sending what codes to
 * handlerUtil, which runs the matching show, hide, load or preload method on the thread that built
 * it. Sign-in results arrive from silentSignIn on every resume or from onActivityResult. Both go
 * through onConnected or onDisconnected, which hold the signed-in account and the leaderboard and
 * achievement clients and replay any action stored in valueKey. Ad state lives in the ad fields,
 * which stay null until the first load succeeds, so most ad methods call _initAdMob again when
 * their field is still null.
 */
package com.galsarex.utils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galsarex.strikers1945_2m.R;
import com.galsarex.strikers1945_2m.Strikers1945ii;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Activity that bridges the Cocos2d-x native side with Google Play sign-in and AdMob ads.
 */
public class UtilActivity extends Cocos2dxActivity {
    protected static String TAG = "## UtilActivity";
    /**
     * Static reference to the live activity, set in onCreate so that static callers can reach it.
     */
    static Activity actInstance;
    /**
     * Built in onCreate; messages sent before then have no handler to go to.
     */
    public static Handler handlerUtil;

    /**
     * Request code matched in onActivityResult to read an account name returned in the result
     * intent.
     */
    private static final int REQUEST_CODE_PICK_ACCOUNT = 1000;

    GoogleSignInClient mGoogleSignInClient;
    /**
     * Bottom banner view, created once by _initAdMob and then only toggled between VISIBLE and
     * GONE.
     */
    private AdView mBannderAd = null;
    /**
     * 250x250 square ad shown over the game, which hideSquareAd reloads at a limited rate.
     */
    private AdView mAdMiddle = null;
    /**
     * elapsedRealtime of the last square ad reload; starting at 0 makes the first hide reload as
     * soon as the device has been up for more than two minutes.
     */
    private long mAdTime = 0;

    /**
     * Last loaded interstitial; it stays null until a load callback assigns it, and
     * showInterstitialAd relies on that.
     */
    private InterstitialAd mInterstitial = null;

    /**
     * Last loaded rewarded ad, null until a load succeeds; showRewardAd and preloadRewardAd branch
     * on that null.
     */
    private RewardedAd mRewardedVideoAd;
    // guards the reward ad load notifications sent to native code
    private final Object mVideoLock = new Object();

    /**
     * Pending-action codes for valueKey; AfterSignin replays the matching Games call once sign-in
     * succeeds, and 0 means nothing is pending.
     */
    public static final int SUBMIT_SCORE=1;
    public static final int UNLOCK_ACHIEVEMENT = 2;
    public static final int INCREMENT_ACHIEVEMENT = 3;
    public static final int SHOW_ACHIEVEMENTS = 4;
    public static final int SHOW_LEADERBOARDS = 5;
    public static final int SHOW_LEADERBOARD = 6;
    public static final int LOGINPOPUP = 7;
    public static final int GIFTS_POPUP = 8;

    /**
     * Request code for the interactive sign-in intent started by signInGooglePlay.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Non-null exactly while signed in; onConnected sets it, and onDisconnected and
     * signOutGooglePlay clear it.
     */
    GoogleSignInAccount mSignedInAccount = null;
    /**
     * Filled asynchronously from the players client after onConnected, so it can still hold an
     * earlier value or the empty string when read.
     */
    String mCurrentPlayerId = "";
    /**
     * Arguments for the pending valueKey action: a leaderboard or achievement id and a score or
     * step count.
     */
    public String valueId;
    public int valueNo;
    public int valueKey=0;

    private LeaderboardsClient mLeaderboardsClient = null;
    private AchievementsClient mAchievementsClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "UtilActivity - onCreate");
        super.onCreate(savedInstanceState);

        // A Handler made with no Looper argument binds to the calling thread, here the UI thread,
        // so the ad views are touched only from that thread even when native code sends the
        // message. Unknown what codes are ignored.
        handlerUtil = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NativeUtils.HANDLER_SHOW_BANNER_AD:
                        Log.d(TAG, "Order Checking...NativeUtils.HANDLER_SHOW_BANNER_AD");
                        showBannerAd();
                        break;
                    case NativeUtils.HANDLER_HIDE_BANNER_AD:
                        Log.d(TAG, "Order Checking...NativeUtils.HANDLER_HIDE_BANNER_AD");
                        hideBannerAd();
                        break;
                    case NativeUtils.HANDLER_SHOW_SQUARE_AD:
                        showSquareAd();
                        break;
                    case NativeUtils.HANDLER_HIDE_SQUARE_AD:
                        hideSquareAd();
                        break;
                    case NativeUtils.HANDLER_LOAD_INTERSTITIAL:
                        preloadInterstitialAd();
                        break;
                    case NativeUtils.HANDLER_SHOW_INTERSTITIAL:
                        showInterstitialAd();
                        break;
                    case NativeUtils.HANDLER_LOAD_REWARD_AD:
                        Log.d(TAG, "Order Checking...NativeUtils.HANDLER_LOAD_REWARD_AD");
                        preloadRewardAd();
                        break;
                    case NativeUtils.HANDLER_SHOW_REWARD_AD:
                        Log.d(TAG, "Order Checking...NativeUtils.HANDLER_SHOW_REWARD_AD");
                        showRewardAd();
                        break;
                }
            }
        };

        // Each new activity starts signed out; the first signInSilently from onResume sets this.
        mSignedInAccount=null;
        // Overwritten on each onCreate, so it always points at the newest instance.
        actInstance=this;

        // Default sign-in plus the Games lite scope and e-mail, which the Games clients built in
        // onConnected need.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Games.SCOPE_GAMES_LITE)
                        .requestEmail()
                        .build());

        // Runs last, after the handler and the sign-in client exist.
        NativeUtils.configure(this);
    }

    /**
     * Reports only whether an account is held locally; it makes no network check.
     */
    public boolean getSignedInGoolePlay() {
        return mSignedInAccount != null;
    }
    /**
     * The result comes back through onActivityResult under RC_SIGN_IN.
     */
    public void signInGooglePlay() {
        Intent intent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }
    /**
     * Called from every onResume; success goes through onConnected and any failure through
     * onDisconnected, so native code hears a result either way.
     */
    public void signInSilently() {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "*** signInSilently");
                            onConnected(task.getResult());
                        } else {
                            onDisconnected();
                        }
                    }
                });
    }
    /**
     * The local account is cleared at once, before the sign-out task ends; onDisconnected then
     * notifies native code when the task completes, whatever its result.
     */
    public void signOutGooglePlay() {
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        onDisconnected();
                    }
                });
        mSignedInAccount=null;
    }

    /**
     * Stores the account, builds the leaderboard and achievement clients from it, starts the
     * player-id lookup and then runs AfterSignin straight away, without waiting for that lookup.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "## Google LogIn Success.");
        mSignedInAccount = googleSignInAccount;

        mLeaderboardsClient = Games.getLeaderboardsClient(this, mSignedInAccount);
        mAchievementsClient = Games.getAchievementsClient(this, mSignedInAccount);

        // Asynchronous lookup; when it succeeds, native code receives the player id through
        // nativeAccountName, and a null id is not forwarded.
        Games.getPlayersClient(this, mSignedInAccount).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                mCurrentPlayerId = player.getPlayerId();
                Log.d(TAG, "***  mCurrentPlayerId=  "+ mCurrentPlayerId);
                if(mCurrentPlayerId!=null) {
                    nativeAccountName(mCurrentPlayerId);
                }
            }
        });
        // Runs before the player lookup above can finish, so nativeLeaveSignIn in AfterSignin may
        // get an older or empty mCurrentPlayerId.
        AfterSignin();
    }
    /**
     * Replays the action stored in valueKey through NativeUtils, tells native code which key was
     * handled, then clears it. For example, valueKey SUBMIT_SCORE with valueId "board" and valueNo
     * 500 submits 500 to "board" and then opens that leaderboard. A key of 0 or an unknown key
     * skips the switch, but native code still gets the call.
     */
    private void AfterSignin() {
        switch (valueKey){
            case SUBMIT_SCORE:
                NativeUtils.submitScore(valueId, valueNo);
                NativeUtils.showLeaderboard(valueId);
                break;
            case UNLOCK_ACHIEVEMENT:
                NativeUtils.unlockAchievement(valueId);
                break;
            case INCREMENT_ACHIEVEMENT:
                NativeUtils.incrementAchievement(valueId, valueNo);
                break;
            case SHOW_ACHIEVEMENTS:
                NativeUtils.showAchievements();
                break;
            case SHOW_LEADERBOARDS:
                NativeUtils.showLeaderboards();
                break;
            case SHOW_LEADERBOARD:
                NativeUtils.showLeaderboard(valueId);
                break;
        }

        // Reports the key before it is reset, so native code learns which action completed, 0 when
        // none was pending.
        nativeLeaveSignIn(mCurrentPlayerId, valueKey);
        valueKey=0;
    }

    /**
     * Clears sign-in state and sends native code the signed-out signal: an empty id with key -1,
     * then an empty account name.
     */
    private void onDisconnected() {
        mSignedInAccount=null;
        valueKey=0;
        nativeLeaveSignIn("", -1);
        nativeAccountName("");
    }

    /**
     * Starts the AdMob SDK; native code is told ads are ready, the request configuration is set
     * and the first ad loads begin, all in the completion callback.
     */
    protected void initializeMobileAdsSDK() {
        Log.d(TAG, "MobileAds.initialize - Start");

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "MobileAds.initialize - onInitializationComplete");
                //initilize Finish
                nativeInitAds();
                //prepared to show ADS
                RequestConfiguration requestConfiguration =
                        new RequestConfiguration.Builder()
                                .setTestDeviceIds(Arrays.asList("A74520F15F2C915DB5B9DF126F008426", "1EC6E5F5ACE04A176D15015A1B03BD04"))
                                .build();
                // Set before _initAdMob so that every ad request built afterwards uses this
                // configuration.
                MobileAds.setRequestConfiguration(requestConfiguration);

                //InitAdMob start loading Banner Ad
                _initAdMob();
            }
        });
    }
    /**
     * Builds the request for every ad load; when GDPR consent is not given, the AdMob adapter
     * extra "npa" = "1" asks for non-personalized ads.
     */
    private AdRequest _getAdRequest() {
        AdRequest ret;
        // Consent is read again for every request, so a change takes effect on the next load.
        if (Strikers1945ii.getAgreeGDPR()) {
            ret = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            ret = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        return ret;
    }
    /**
     * Creates and starts loading each ad whose field is still null and leaves ready ones alone, so
     * calling it again retries only what has not loaded. The banner and square views are built
     * once; the interstitial and rewarded fields stay null until a load callback succeeds, so a
     * call made while a load is pending starts another load.
     */
    public void _initAdMob() {
        //================================================================
        Log.d(TAG, "_initAdMob");
        //================================================================
        if (mBannderAd == null) {
            Log.d(TAG, "Load mBannderAd");
            // Built here but added to the screen below, inside its own LinearLayout laid over the
            // game view.
            mBannderAd = new AdView(this);
            ///*** AdListener ***/
            mBannderAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "mBannderAd onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d(TAG, "mBannderAd onAdFailedToLoad");
                }
            });
            //1 Set Ad Size
            mBannderAd.setAdSize(AdSize.BANNER);
            //2 Set Ad Unit ID
            mBannderAd.setAdUnitId(getResources().getString(R.string.ADX_UNIT_BANNER_ID));
            //3 Load Ad
            mBannderAd.loadAd(_getAdRequest());
            // Loaded hidden; the banner shows only when native code sends HANDLER_SHOW_BANNER_AD.
            mBannderAd.setVisibility(View.GONE);
            // The wrapper is laid over the whole content area and pinned to the bottom centre.
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adParams.setMargins(0, 0, 0, 0);
            adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            // An extra LinearLayout is needed because addContentView takes a single view with its
            // own layout params.
            LinearLayout ll = new LinearLayout(this);
            addContentView(ll, adParams);
            ll.addView(mBannderAd);
        }

        // Same set-up as the banner, except that it fills the screen through a vertical
        // LinearLayout and uses a fixed 250x250 size.
        if (mAdMiddle == null) {
            Log.d(TAG, "Load mAdMiddle");
            mAdMiddle = new AdView(this);
            ///*** AdListener ***/
            mAdMiddle.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "mAdMiddle onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d(TAG, "mAdMiddle onAdFailedToLoad");
                }
            });
            //1 Set Ad Size
            mAdMiddle.setAdSize(new AdSize(250, 250));
            //2 Set Ad Unit ID
            mAdMiddle.setAdUnitId(getResources().getString(R.string.ADX_UNIT_MIDDLE_ID));
            //3 Load Ad
            mAdMiddle.loadAd(_getAdRequest());
            // Starts hidden; showSquareAd makes it visible with a scale animation.
            mAdMiddle.setVisibility(View.GONE);
            // This full-screen layout is added after the banner's, so it lies above it.
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            addContentView(ll, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ll.addView(mAdMiddle);
        }
        //================================================================
        //InterstitialAd (Fullscreen ad)
        if (mInterstitial == null) {
            // Shares its load callback logic with preloadInterstitialAd; flag 2 tells native code
            // an interstitial is ready.
            Log.d(TAG, "Load mInterstitial");
            InterstitialAd.load(this, getResources().getString(R.string.ADX_UNIT_INTERSTITIAL_ID), _getAdRequest(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitial reference will be null until an ad is loaded.
                            Log.d(TAG, "InterstitialAd - onAdLoaded");
                            // Each loaded ad gets a new callback object that forwards show and
                            // dismiss events to native code.
                            mInterstitial = interstitialAd;
                            mInterstitial.setFullScreenContentCallback(getFullScreenContentCallbackInterstitial());
                            super.onAdLoaded(interstitialAd);
                            nativeInterstitialAdFlag(2);  //loaded
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d(TAG, "InterstitialAd - onAdFailedToLoad");
                            super.onAdFailedToLoad(loadAdError);
                        }
                    });
        }

        // Rewarded ads go through the same flag channel: 2 after a load and 0 after a load
        // failure.
        if (mRewardedVideoAd == null) {
            Log.d(TAG, "Load mRewardedVideoAd");
            if (mRewardedVideoAd == null) {
                RewardedAd.load(this,
                        (getResources().getString(R.string.ADX_UNIT_REWARD_ID)),
                        _getAdRequest(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                Log.d(TAG, "RewardedAd - onAdLoaded");
                                mRewardedVideoAd = rewardedAd;
                                mRewardedVideoAd.setFullScreenContentCallback(getFullScreenContentCallback());
                                // Holds mVideoLock while sending the loaded flag, the same lock
                                // preloadRewardAd holds while it starts a load.
                                synchronized (mVideoLock) {
                                    nativeRewardAdFlag(2);  //Reward Load Success
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAddError) {
                                nativeRewardAdFlag(0);  //ready Fail
                            }
                        });
            }
        }
    }
//***************** BannerAd ********************

    public void showBannerAd() {
        Log.d(TAG, "showBannerAd - Start");
        // Both methods do nothing while the banner has not been created.
        if (mBannderAd != null) {
            mBannderAd.setVisibility(View.VISIBLE);
        }
    }
    public void hideBannerAd() {
        Log.d(TAG, "hideBannerAd - Start");
        if (mBannderAd != null) {
            mBannderAd.setVisibility(View.GONE);
        }
    }

//***************** SquareAd ********************

    public void showSquareAd() {
        // Plays a 160 ms accelerating scale from half size to full size, centred on the view
        // itself.
        Log.d(TAG, "showSquareAd - Start");
        if(mAdMiddle!=null) {
            mAdMiddle.setVisibility(View.VISIBLE);
            Animation scale = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(scale);
            set.setInterpolator(new AccelerateInterpolator());
            set.setDuration(160);
            mAdMiddle.startAnimation(set);
        }
    }

    public void hideSquareAd() {
        Log.d(TAG, "hideSquareAd - Start");
        if (mAdMiddle != null) {
            // reload the square ad at most every two minutes
            if(SystemClock.elapsedRealtime()-mAdTime>(1000*60*2)){
                // Reloads at most once every 1000*60*2 = 120000 ms; a hide at 100 s after the last
                // reload only hides the view, while one at 130 s also starts a new load.
                mAdTime = SystemClock.elapsedRealtime();
                mAdMiddle.loadAd(_getAdRequest());
            }
            // Hidden whether or not the reload was started.
            mAdMiddle.setVisibility(View.GONE);
        }
    }
    //***************** InterstitialAd ********************
    FullScreenContentCallback getFullScreenContentCallbackInterstitial() {
        // Maps full-screen events to interstitial flags for native code: 3 when shown, 4 when
        // dismissed, and 0 on an impression or a failure to show.
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // ready fail toast -> 0
                nativeInterstitialAdFlag(0);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                nativeInterstitialAdFlag(3); //Called when ad is shown.
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                nativeInterstitialAdFlag(4); //Called when ad is dismissed.
            }

            @Override
            public void onAdImpression() {
                nativeInterstitialAdFlag(0);
            }
        };
    }
    /**
     * Loads a fresh interstitial even if one is already held; the new ad replaces the old one only
     * once it has loaded.
     */
    public void preloadInterstitialAd() {
        Log.d(TAG, "preloadInterstitialAd - Start");
        InterstitialAd.load(this, getResources().getString(R.string.ADX_UNIT_INTERSTITIAL_ID), _getAdRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitial reference will be null until an ad is loaded.
                        Log.d(TAG, "InterstitialAd - onAdLoaded");
                        mInterstitial = interstitialAd;
                        mInterstitial.setFullScreenContentCallback(getFullScreenContentCallbackInterstitial());
                        super.onAdLoaded(interstitialAd);
                        nativeInterstitialAdFlag(2);  //loaded
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "InterstitialAd - onAdFailedToLoad");
                        super.onAdFailedToLoad(loadAdError);
                    }
                });
    }
    /**
     * When no interstitial has loaded yet, this retries the loads instead of showing one, and
     * native code gets no flag until the load callback sends 2.
     */
    public void showInterstitialAd() {
        Log.d(TAG, "showInterstitialAd - Start");
        if (mInterstitial == null) {
            _initAdMob();
        } else {
            mInterstitial.show(this);
        }
    }

    //***************** RewardedVideoAd ********************
    FullScreenContentCallback getFullScreenContentCallback() {
        // The rewarded version of the interstitial callback, which sends the same 0, 3 and 4 codes
        // through nativeRewardAdFlag.
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // ready fail toast -> 0
                nativeRewardAdFlag(0);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                nativeRewardAdFlag(3);  //show
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                nativeRewardAdFlag(4); //Called when ad is dismissed.
            }

            @Override
            public void onAdImpression() {
                nativeRewardAdFlag(0);
            }
        };
    }

    /**
     * With no ad held, it calls _initAdMob and sends 0 at once, before the new load ends. With an
     * ad held, it starts another load whose result replaces the current ad and sends 2, or sends 0
     * on failure.
     */
    void preloadRewardAd() {
        Log.d(TAG, "##preloadRewardAd - Start");
        if (mRewardedVideoAd == null) {
            _initAdMob();
            nativeRewardAdFlag(0);
        } else {
            // The lock covers only the start of the load; the callback runs later and takes the
            // lock again on its own.
            synchronized(mVideoLock) {
                RewardedAd.load(this,
                        (getResources().getString(R.string.ADX_UNIT_REWARD_ID)),
                        _getAdRequest(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                mRewardedVideoAd = rewardedAd;
                                mRewardedVideoAd.setFullScreenContentCallback(getFullScreenContentCallback());
                                synchronized (mVideoLock) {
                                    nativeRewardAdFlag(2);  //Reward Load Success
                                }
                                Log.d(TAG, "##preloadRewardAd - loaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAddError) {
                                nativeRewardAdFlag(0);  //ready Fail
                            }
                        });
            }
        }
    }
    /**
     * With no rewarded ad loaded, it restarts loading and has native code show its no-video
     * message. Otherwise it shows the held ad, and the reward reaches native code only through
     * nativeRewardAdReward in the earned-reward listener.
     */
    void showRewardAd() {
        Log.d(TAG, "showRewardAd - Start");
        if (mRewardedVideoAd == null) { // not Loaded Rewared ADS
            _initAdMob();
            nativeShowNoVideoToast(); //There is no video available.
        }
        else if (mRewardedVideoAd != null) {
            mRewardedVideoAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem item) {
                    nativeRewardAdReward();
                }
            });
        }else nativeShowNoVideoToast();
    }

    @Override
    protected void onPause() {
        // Only the square ad is paused and resumed with the activity; the banner is not.
        if (mAdMiddle != null) mAdMiddle.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdMiddle != null) mAdMiddle.resume();
        // Repeated on every resume, so sign-in state and the native account name are refreshed
        // each time the game comes back to the foreground.
        signInSilently();
    }
    @Override
    protected void onDestroy() {
        // Destroys the two view ads before the base activity is torn down; the full-screen ads
        // hold no view here.
        if (mBannderAd != null) mBannderAd.destroy();
        if (mAdMiddle != null) mAdMiddle.destroy();
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls the base first so that the Cocos2d-x side also gets the result, then handles the
        // two request codes below and ignores all others.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult => " + requestCode+":"+resultCode);

        switch (requestCode) {
            // OK forwards the chosen account name to native code, cancel sends an empty name, and
            // any other result code does nothing.
            case REQUEST_CODE_PICK_ACCOUNT:
                if(resultCode == RESULT_OK) {
                    final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    nativeAccountName(accountName);
                }
                else if(resultCode == RESULT_CANCELED) {
                    nativeAccountName("");
                }
                break;
            case RC_SIGN_IN:
                // A failed sign-in shows a long toast with the status message and code near the
                // bottom of the screen, then clears the pending action and reports the signed-out
                // state to native code.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

                if (result.isSuccess()) {
                    // The signed in account is stored in the result.
                    Log.d(TAG, "*** onActivityResult");
                    onConnected(result.getSignInAccount());
                } else {
                    Log.d(TAG, "LogIn Fail.");
                    String message = result.getStatus().getStatusMessage();
                    Toast toast = Toast.makeText(this, "ERROR: "+message+" - CODE: "+result.getStatus().getStatusCode(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 100);
                    toast.show();
                    // The key is cleared before native code is told, so no stale action runs on
                    // the next successful sign-in.
                    valueKey=0;
                    nativeLeaveSignIn("", -1);
                    onDisconnected();
                }
                break;
        }
    }

    /**
     * Both clients are null until onConnected runs and are not cleared on sign-out.
     */
    public LeaderboardsClient getLeaderboardsClient() {
        return mLeaderboardsClient;
    }

    public AchievementsClient getAchievementsClient() {
        return mAchievementsClient;
    }

    /**
     * Implemented in native code; each call goes into the game library from the thread that makes
     * it, often the UI or a callback thread.
     */
    static native void nativeAccountName(String accountName);
    static native void nativeInitAds();
    public static native void nativeInterstitialAdFlag(int _flag);
    public static native void nativeRewardAdFlag(int _flag);
    static native void nativeShowNoVideoToast();
    public static native void nativeRewardAdReward();
    static native void nativeLeaveSignIn(String playerId, int Key);
}
