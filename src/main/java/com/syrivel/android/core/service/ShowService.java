package com.syrivel.android.core.service;

import android.content.Context;

import java.util.TimeZone;

public class ShowService {

    private ShowService() {
    }

    /**
     * The show's offset from UTC, such as "+02:00": the show takes place in the device's time zone.
     */
    public static String resolveShowUTCOffset(Context context) {
        // The offset at the current instant, so daylight saving is included. For example, 120
        // minutes gives "+02:00" and -330 gives "-05:30".
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format("%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
