package com.syrivel.atouch.infrastructure.android.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;

public class ProgressDialogUtil {

    private ProgressDialogUtil() {
    }

    public static int getThemeResId() {
        return android.R.style.Theme_Material_Light_Dialog;
    }

    /**
     * Not shown yet; the context must be an activity's.
     */
    public static ProgressDialog create(Context context, String title, String message) {
        // Needs an activity context: a dialog can't be shown with the application's.
        ProgressDialog dialog = new ProgressDialog(context, getThemeResId());
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Dismisses the dialog, if any, on the UI thread; from any thread. Always gives null.
     */
    public static ProgressDialog delete(final ProgressDialog dialog) {
        if (dialog != null) {
            // The dismissal is posted, so it may run after this returns. Use it as dialog =
            // delete(dialog): the field is cleared at once.
            ATouchApplication.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
        return null;
    }
}
