package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;
import android.webkit.WebView;

public class BaseWebView {

    private BaseWebView() {
    }

    /**
     * Clears the web views' cache, so that pages built from updated templates load fresh.
     */
    public static void cleanJSTemplateWebViewCache(Context context) {
        // The cache is per application, so one throwaway view clears it for all web views, disk
        // files included.
        new WebView(context).clearCache(true);
    }
}
