package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;

public class LocaleService {

    private LocaleService() {
    }

    /**
     * The language of the user's current locale, such as "en": it names the release files' folder.
     */
    public static String getUserCurrentLocaleAsString(Context context) {
        // Only the first of the user's locales counts, and only its language: "en-GB" gives "en".
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
