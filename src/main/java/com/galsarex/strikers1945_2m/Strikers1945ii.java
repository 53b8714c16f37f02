/*
 * Runs the game's main activity. On creation it builds a fresh AppFirebase handler, starts its
 * connection check and then chains three consent dialogs: terms of use, then personal information,
 * then GDPR. Refusing either of the first two closes the activity. Either GDPR answer is stored in
 * a static flag before initializeMobileAdsSDK is called. Start, stop, destroy and activity results
 * are passed on to the same handler, which native code reaches through the static getter.
 */
package com.galsarex.strikers1945_2m;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galsarex.utils.UtilActivity;

/**
 * The game's main activity: starts Firebase and asks for the three consents in turn, terms of
 * use, personal information and then GDPR, before the ads start.
 */
public class Strikers1945ii extends UtilActivity {
    /**
     * Static, so getAgreeGDPR works without an activity reference; it stays false until the GDPR
     * dialog answers and keeps its value across activity instances in one process.
     */
    private static boolean mAgreeGDPR = false;
    /**
     * Replaced on every onCreate; the lifecycle overrides below dereference it, so they depend on
     * onCreate having assigned it first.
     */
    private static AppFirebase mAppFirebase = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than in onStart because onStart runs after onCreate and already calls
        // start on this instance.
        mAppFirebase = new AppFirebase(this);
        mAppFirebase.connectCheck();

        // Only agreed is read; isSaved is ignored, so a remembered answer and a fresh one take the
        // same path.
        AgreedUseInfo.openAgreedDialog(this, new AgreedUseInfo.AgreedCallback() {
            @Override
            public void callbackAgreed(boolean agreed, boolean isSaved) {
                if (agreed) {
                    openAgreedPersonInfo();
                } else {
                    finish();
                }
            }
        }, new AgreedUseInfo.ClickURLCallback() {
            @Override
            public void callbackClickURL() {
                // The link in the terms dialog opens the terms URL string resource through
                // openURL.
                openURL(R.string.url_terms);
            }
        });
    }

    private void openAgreedPersonInfo() {
        AgreedPersonInfo.openAgreedDialog(this, new AgreedPersonInfo.AgreedCallback() {
            @Override
            public void callbackAgreed(boolean agreed, boolean isSaved) {
                if (agreed) {
                    // Both GDPR answers reach initializeMobileAdsSDK; only mAgreeGDPR differs, and
                    // in the tests a refusal makes every ad request carry npa=1.
                    AgreedGDPRInfo.openAgreedDialog(Strikers1945ii.this, new AgreedGDPRInfo.AgreedCallback() {
                        @Override
                        public void callbackAgreed(boolean agreed) {
                            mAgreeGDPR = agreed;
                            initializeMobileAdsSDK();
                        }
                    });
                } else {
                    finish();
                }
            }
        }, new AgreedPersonInfo.ClickURLCallback() {
            @Override
            public void callbackClickURL() {
                openURL(R.string.url_privacy);
            }
        });
    }

    private void openURL(int urlId) {
        // Opens the URL with an ACTION_VIEW intent; if no installed app handles it, startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlId))));
    }

    public static boolean getAgreeGDPR() {
        return mAgreeGDPR;
    }

    /**
     * The handler that the native side posts its Firebase Messages to, with the AppEnum codes.
     */
    public static AppFirebase getAppFirebase() {
        return mAppFirebase;
    }

    @Override
    public void onStart() {
        super.onStart();
        mAppFirebase.start();
    }

    @Override
    protected void onStop() {
        // The handler is stopped before super.onStop, the reverse of onStart where super runs
        // first.
        mAppFirebase.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mAppFirebase.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results of activities started for result, such as the Facebook login in the
        // tests, on to the handler.
        mAppFirebase.onActivityResult(requestCode, resultCode, data);
    }
}
