/*
 * Shows a modal agreement dialog with Yes and No buttons and reports the answer through
 * AgreedCallback. Nothing about the answer is stored, so each call shows the dialog again. Yes
 * leads to setAgreed, while No, a cancel and the Back key all lead to setNotAgreed. The callback
 * and dialog are held in fields that the listeners read, so openAgreedDialog must run before any
 * of them fire. With no callback set, a refusal finishes the activity and ends the whole process.
 */
package com.galsarex.strikers1945_2m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

public class AgreedGDPRInfo {
    /**
     * Receives true when Yes is pressed, and false for No, Back or a cancel.
     */
    public interface AgreedCallback {
        void callbackAgreed ( boolean agreed);
    }

    /* Private Member Variable */
    private static final String AGREED_FILE = "agreed_gdpr.dat";

    private Activity mAct;
    /**
     * Set by openAgreedDialog or setAgreedCallback; while it is null, a refusal exits the app
     * instead of being reported.
     */
    private AgreedCallback mAgreedCallback = null;
    /**
     * Held so the Back handler can dismiss the dialog it belongs to.
     */
    private AlertDialog mDlgAgree = null;

    /* Constructor */
    public AgreedGDPRInfo ( Activity act ) {
        mAct = act;
    }

    /* Public Callback Method */
    public boolean openAgreedDialog( AgreedCallback callback) {
        mAgreedCallback = callback;
        AlertDialog.Builder	dialog = new AlertDialog.Builder( mAct );

        // Set the Title
        dialog.setTitle( R.string.agreegdpr_title );

        // Set the Dialog Layout
        LayoutInflater	inflater = LayoutInflater.from( mAct );
        View view = inflater.inflate( R.layout.agreed_gdpr, null );
        dialog.setView( view );

        // Handle "Yes" Button
        dialog.setPositiveButton( R.string.agreegdpr_yes, new DialogInterface.OnClickListener () {
                    public void onClick( DialogInterface dialog, int whichButton ) {
                        setAgreed();
                    }
                });
        // Handle "No" Button
        dialog.setNegativeButton( R.string.agreegdpr_no, new DialogInterface.OnClickListener () {
                    public void onClick( DialogInterface dialog, int whichButton ) {
                        setNotAgreed();
                    }
                });
        // Handle Cancel
        dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                    public void onCancel( DialogInterface dialog ) {
                        setNotAgreed();
                    }
                });
        // Handle On Key Listener
        dialog.setOnKeyListener(
                new DialogInterface.OnKeyListener () {
                    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent msg ) {
                        boolean	ret = false;
                        switch( keyCode ) {
                            // For menu or search key
                            case KeyEvent.KEYCODE_MENU:
                            // These keys are consumed so they do nothing while the dialog is open.
                            case KeyEvent.KEYCODE_SEARCH:
                                ret = true;
                                break;
                            // For back key
                            case KeyEvent.KEYCODE_BACK:
                                // Returning true below consumes Back, so the dialog would not
                                // close by itself. dismiss closes it, and because dismiss does not
                                // fire the cancel listener, the refusal is reported once.
                                if( mDlgAgree != null ) {
                                    mDlgAgree.dismiss();
                                }
                                setNotAgreed();
                                ret = true;
                                break;
                            default:
                                ret = false;
                                break;
                        }

                        return ret;
                    }
                }
        );

        // Show the Dialog
        mDlgAgree = dialog.create();
        // The dialog is shown on every call, so the method always returns true.
        mDlgAgree.show();
        // Return
        return	true;
    }
    /**
     * Convenience form that builds a throwaway instance, so the caller gets no handle to change
     * its callback later.
     */
    static public boolean openAgreedDialog(Activity act, AgreedCallback callback) {
        AgreedGDPRInfo ap = new AgreedGDPRInfo(act);
        return ap.openAgreedDialog(callback);
    }

    /* Public Method */
    public void setAgreedCallback(AgreedCallback callback) {
        mAgreedCallback = callback;
    }

    /* Private Method */
    private void setAgreed() {
        // Call the Callback
        if( mAgreedCallback != null ) {
            mAgreedCallback.callbackAgreed(true);
        }
    }

    private void setNotAgreed() {
        // Call the Callback
        if( mAgreedCallback != null ) {
            mAgreedCallback.callbackAgreed(false);
        } else {
            // Exit
            mAct.finish();
            // Without a callback there is no one to tell, so the activity is finished and the
            // process exits with status 0.
            System.exit( 0 );
        }
    }
}
