/*
 * Asks once for agreement and remembers it as a marker file in the app's private storage.
 * openAgreedDialog first checks the marker through checkAgreed. If the marker is present, it
 * reports agreed with isSaved true and shows nothing; otherwise it shows a dialog whose confirm
 * button writes the marker in setAgreed. Back and cancel go to setNotAgreed, which reports a
 * refusal or, with no callback, finishes the activity and exits. A tap on the agreeURL view is
 * forwarded to a second callback, and the callbacks and dialog are fields the listeners read after
 * openAgreedDialog returns.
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

public class AgreedPersonInfo {
    public interface AgreedCallback {
        /**
         * isSaved is true only when agreement was already stored; a fresh confirm or any refusal
         * passes false.
         */
        void callbackAgreed ( boolean agreed, boolean isSaved );
    }
    public interface ClickURLCallback {
        void callbackClickURL ( );
    }

    /* Private Member Variable */
    private static final String AGREEDPERSON_FILE = "agreed_person.dat";

    /**
     * Must be an Activity when no AgreedCallback is set, because setNotAgreed casts it in order to
     * finish it.
     */
    private Context mAct;
    private AgreedCallback mAgreedCallback = null;
    private ClickURLCallback mClickURLCallback = null;
    private AlertDialog mDlgAgree = null;

    /* Constructor */
    public AgreedPersonInfo(Context act) {
        mAct = act;
    }

    /* Public Callback Method */
    public boolean openAgreedDialog(AgreedCallback callback, ClickURLCallback urlCallback) {
        // Example: with agreed_person.dat already present, the callback gets (true, true) at once
        // and the method returns false. A missing file leads on to the dialog and a return of
        // true.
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
        dialog.setTitle( R.string.agreeperon_title );

        // Set the Dialog Layout
        LayoutInflater	inflater = LayoutInflater.from( mAct );
        View viewLayout = inflater.inflate( R.layout.agreed_person, null );
        dialog.setView(viewLayout);

        // Handle Contents Text View
        TextView	tv = (TextView) viewLayout.findViewById( R.id.agreeText );
        tv.setText( R.string.agreeperon_cotent );

        // Handle Confirm Button
        dialog.setPositiveButton( R.string.agreeperon_confirm2 , new DialogInterface.OnClickListener () {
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
                            case KeyEvent.KEYCODE_SEARCH:
                                ret = true;
                                break;
                            // For back key
                            case KeyEvent.KEYCODE_BACK:
                                // Back is consumed by returning true, so the dialog is dismissed
                                // here. dismiss does not trigger the cancel listener, which keeps
                                // the refusal to one report.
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
        tv = (TextView) viewLayout.findViewById( R.id.agreeURL );
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the tap to the urlCallback passed into openAgreedDialog.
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
     * Builds a new instance per call, so each dialog keeps its own callbacks.
     */
    static public boolean openAgreedDialog(Context act, AgreedCallback callback, ClickURLCallback urlCallback) {
        AgreedPersonInfo ap = new AgreedPersonInfo(act);
        return ap.openAgreedDialog(callback,urlCallback);
    }

    /* Public Method */
    public void setAgreedCallback(AgreedCallback callback) {
        mAgreedCallback = callback;
    }

    /* Private Method */
    private void setAgreed() {
        // Check
        File f = mAct.getFileStreamPath( AGREEDPERSON_FILE );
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
            // MODE_PRIVATE creates or overwrites the file. Its one-byte content is never read,
            // because only the file's existence counts.
            os = mAct.openFileOutput(AGREEDPERSON_FILE, Context.MODE_PRIVATE);
            os.write(1);
        } catch( Exception e ) {
            // A failed write is only logged and agreement is still reported, but with no marker
            // the dialog will be shown again next time.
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
            mAgreedCallback.callbackAgreed(false,false);
        } else {
            // Exit
            ((Activity)mAct).finish();
            // Reached only when there is no callback; the cast needs mAct to be an Activity.
            System.exit( 0 );
        }
    }

    /**
     * True exactly when the marker exists as a regular file; a directory of that name or a missing
     * file gives false. The method is static so callers can check without showing a dialog.
     */
    static public boolean checkAgreed(Context act) {
        boolean ret = true;
        // Check Temp File
        File f = act.getFileStreamPath( AGREEDPERSON_FILE );
        if( f != null && f.isFile() ) {
            return ret;
        }
        ret = false;
        return ret;
    }
}
