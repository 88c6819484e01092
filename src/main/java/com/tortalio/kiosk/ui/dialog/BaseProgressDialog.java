/*
 * Progress dialog in the AppCompat light alert theme that ignores the back key and, once shown,
 * copies the owning activity's system UI visibility flags onto its own window.
 */
package com.tortalio.kiosk.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import androidx.appcompat.R;

public class BaseProgressDialog extends ProgressDialog {

    public Context mContext;

    public BaseProgressDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        mContext = context;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the release of the back key, so back can't dismiss the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // mContext must be an Activity, or this cast throws from show().
        this.getWindow().getDecorView().setSystemUiVisibility(((Activity) this.mContext).getWindow().getDecorView().getSystemUiVisibility());
    }
}
