/*
 * Keeps one shared, non-cancelable progress dialog. showLoading creates it on first use and shows
 * it, and hideLoading dismisses and drops it.
 */
package com.galsarex.strikers1945_2m;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class CDialog {
    private static Dialog m_loadingDialog;
    public static void showLoading(Context context) {
        // The dialog is reused while it exists, so a later call with a different context still
        // shows the dialog built with the first one.
        if (m_loadingDialog == null) {
            m_loadingDialog = new Dialog(context, R.style.TransDialog);
            ProgressBar mProgressBar = new ProgressBar(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            m_loadingDialog.addContentView(mProgressBar, layoutParams);
            m_loadingDialog.setCancelable(false);
        }
        m_loadingDialog.show();
    }

    public static void hideLoading() {
        if (m_loadingDialog != null) {
            try {
                if (m_loadingDialog.isShowing()) {
                    m_loadingDialog.dismiss();
                }
            } catch (Exception e) {
            } finally {
                // Cleared even if dismiss throws, so the next showLoading builds a new dialog.
                m_loadingDialog = null;
            }
        }
    }
}
