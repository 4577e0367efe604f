package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.android.R;

/**
 * How far, in database units, an entity may be from the user to count as near.
 */
public class NearMeRangeResolver {

    public long resolve(Context context) {
        // Read from resources on each call; the int widens to long.
        return context.getResources().getInteger(R.integer.near_me_range);
    }
}
