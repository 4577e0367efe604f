package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the navigation broadcasts that the app's NavigationIntentReceiver hands to the
 * application's navigation intent consumer chain.
 */
public class NavigationIntentFactory {

    /**
     * The consumers match these strings exactly.
     */
    public static final String ACTION_GO_TO_PAGE = "com.syrivel.android.action.GO_TO_PAGE";
    public static final String ACTION_SMART_ACTION = "com.syrivel.android.action.SMART_ACTION";
    public static final String EXTRA_PAGE_ID = "pageId";
    public static final String EXTRA_SMART_ACTION_NAME = "smartActionName";
    /** A list row's tap names its page's parameter and gives the row's id as its value. */
    public static final String EXTRA_TARGET_PARAMETER_NAME = "targetParameterName";
    public static final String EXTRA_TARGET_PARAMETER_VALUE = "targetParameterValue";

    private NavigationIntentFactory() {
    }

    /**
     * Every extra put on the returned broadcast is handed on to the page that it opens.
     */
    public static Intent buildGoToPageIntentWithStickyExtras(Context context, String pageRef) {
        // Callers may add extras to the result; GoToPageIntentConsumer copies them all onto the
        // page's intent.
        return newBroadcast(context, ACTION_GO_TO_PAGE).putExtra(EXTRA_PAGE_ID, pageRef);
    }

    public static Intent newSmartActionIntent(String smartActionName, Context context) {
        return newBroadcast(context, ACTION_SMART_ACTION).putExtra(EXTRA_SMART_ACTION_NAME, smartActionName);
    }

    private static Intent newBroadcast(Context context, String action) {
        // setPackage limits delivery to this app's own receivers.
        return new Intent(action).setPackage(context.getPackageName());
    }
}
