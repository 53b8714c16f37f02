/*
 * Gets the user's agreement to the content shown in the agreed_use layout and keeps it as the
 * private file agreed_use.dat. openAgreedDialog consults checkAgreed first; a stored agreement is
 * reported as (true, true) with no dialog and a false return. Otherwise the dialog's confirm
 * button runs setAgreed, which writes the file and reports (true, false), while Back or a cancel
 * runs setNotAgreed. The listeners read the callback and dialog fields set in openAgreedDialog,
 * and taps on the agreeURL2 view go to the URL callback.
 */
package com.galsarex.strikers1945_2m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

public class AgreedUseInfo {
    public interface AgreedCallback {
        /**
         * The second argument tells a stored agreement (true) from one just given or a refusal
         * (false).
         */
        void callbackAgreed ( boolean agreed, boolean isSaved );
    }
    public interface ClickURLCallback {
        void callbackClickURL ( );
    }

    /* Private Member Variable */
    private static final String AGREED_FILE = "agreed_use.dat";

    /**
     * Needs to be an Activity if a refusal may arrive with no AgreedCallback set, since
     * setNotAgreed casts it.
     */
    private Context mAct;
    private AgreedCallback mAgreedCallback = null;
    private ClickURLCallback mClickURLCallback = null;
    private AlertDialog mDlgAgree = null;

    /* Constructor */
    public AgreedUseInfo(Context act) {
        mAct = act;
    }

    /* Public Callback Method */
    public boolean openAgreedDialog(AgreedCallback callback, ClickURLCallback urlCallback) {
        // Repeat calls after a confirm take this branch, so the dialog appears only until one
        // write succeeds.
        if (checkAgreed(mAct)) {
            if (callback != null) {
                callback.callbackAgreed(true, true);
            }
            return false;
        }

        mAgreedCallback = callback;
        mClickURLCallback = urlCallback;
        AlertDialog.Builder	dialog = new AlertDialog.Builder( mAct );

        // Set the Title and Icon
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle( R.string.agree_title );

        // Set the Dialog Layout
        LayoutInflater	inflater = LayoutInflater.from( mAct );
        View viewLayout = inflater.inflate( R.layout.agreed_use, null );
        dialog.setView(viewLayout);

        // Handle Contents Text View
        TextView	tv = (TextView) viewLayout.findViewById( R.id.agreeText2 );
        tv.setText( R.string.agree_cotent );

        // Handle Confirm Button
        dialog.setPositiveButton( R.string.agree_confirm2 , new DialogInterface.OnClickListener () {
            public void onClick( DialogInterface dialog, int whichButton ) {
                setAgreed();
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
                            // Swallowed so these keys have no effect while the dialog shows.
                            case KeyEvent.KEYCODE_SEARCH:
                                ret = true;
                                break;
                            // For back key
                            case KeyEvent.KEYCODE_BACK:
                                // Since true is returned for Back, the dialog would stay open, so
                                // it is dismissed here. dismiss does not call onCancel, so
                                // setNotAgreed runs once.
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

        // For URL
        tv = (TextView) viewLayout.findViewById( R.id.agreeURL2 );
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the urlCallback given to openAgreedDialog.
                mClickURLCallback.callbackClickURL();
            }
        });

        // Show the Dialog
        mDlgAgree = dialog.create();
        mDlgAgree.show();
        // Return
        return	true;
    }
    /**
     * Each call makes a fresh instance, and the return value matches the instance method's.
     */
    static public boolean openAgreedDialog(Context act, AgreedCallback callback, ClickURLCallback urlCallback) {
        AgreedUseInfo ap = new AgreedUseInfo(act);
        return ap.openAgreedDialog(callback,urlCallback);
    }

    /* Public Method */
    public void setAgreedCallback(AgreedCallback callback) {
        mAgreedCallback = callback;
    }

    /* Private Method */
    private void setAgreed() {
        // Check
        File f = mAct.getFileStreamPath( AGREED_FILE );
        if( f != null && f.isFile() ) {
            // Saved already, e.g. by another dialog; only the callback is left to call.
            if( mAgreedCallback != null ) {
                mAgreedCallback.callbackAgreed(true , false);
            }
            return;
        }
        // Save the File
        FileOutputStream os = null;
        try {
            // Creates or truncates the file. The one byte written is not read back, since
            // checkAgreed only tests that the file exists.
            os = mAct.openFileOutput(AGREED_FILE, Context.MODE_PRIVATE);
            os.write(1);
        } catch( Exception e ) {
            // If writing fails, the error is printed and the callback still says agreed.
            // checkAgreed stays false, though, so the dialog returns on the next open.
            e.printStackTrace();
        } finally {
            if( os != null ) {
                try {
                    os.close();
                } catch( Exception e ) {}
            }
        }

        // Call the Callback
        if( mAgreedCallback != null ) {
            mAgreedCallback.callbackAgreed(true , false);
        }
    }

    private void setNotAgreed() {
        // Call the Callback
        if( mAgreedCallback != null ) {
            // A refusal is never stored, so the dialog is shown again on the next call.
            mAgreedCallback.callbackAgreed(false,false);
        } else {
            // Exit
            ((Activity)mAct).finish();
            System.exit( 0 );
        }
    }

    /**
     * Returns true only for an existing regular file named agreed_use.dat, so deleting that file
     * brings the dialog back.
     */
    static public boolean checkAgreed(Context act) {
        boolean ret = true;
        // Check Temp File
        File f = act.getFileStreamPath( AGREED_FILE );
        if( f != null && f.isFile() ) {
            return ret;
        }
        ret = false;
        return ret;
    }
}
