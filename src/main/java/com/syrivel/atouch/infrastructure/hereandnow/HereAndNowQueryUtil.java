package com.syrivel.atouch.infrastructure.hereandnow;

import android.content.Context;

import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;

/**
 * Fills in a query's time and place tokens: ":now" (seconds since the epoch) and ":here" (the
 * floor plan of the user's last known position, quoted).
 */
public class HereAndNowQueryUtil {

    private HereAndNowQueryUtil() {
    }

    public static String replaceHereAndNowTokens(Context context, String query) {
        // ":now" is replaced before ":here" is filled in, so a floor plan name holding ":now"
        // stays intact. 90061500 ms gives 90061.
        return query.replace(":now", Long.toString(System.currentTimeMillis() / 1000))
                .replace(":here", StringUtil.surroundWithQuotes(MapPositionPersistentStorage.load(context).getFloorplan()));
    }
}
