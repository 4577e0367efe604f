package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;

/**
 * The badge of the action bar that shows the total of the notification counters.
 */
public class ActionBarNotificationCounter {

    public ActionBarNotificationCounter(Activity activity) {
        // The badge starts hidden until the first count arrives.
        updateTotalCountView(activity, 0);
    }

    /**
     * Hidden at 0.
     */
    public void updateTotalCountView(Activity activity, int totalCount) {
        TextView badge = activity.findViewById(R.id.action_bar_counter);
        // A layout without the badge makes this do nothing.
        if (badge != null) {
            badge.setText(String.valueOf(totalCount));
            badge.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
