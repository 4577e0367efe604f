package com.syrivel.atouch.infrastructure.android.util;

public class ProgressDialogUtil {

    private ProgressDialogUtil() {
    }

    public static int getThemeResId() {
        return android.R.style.Theme_Material_Light_Dialog;
    }
}
