/*
 * Takes smart-action broadcasts and carries out the action that their name extra holds. The verb
 * before the first slash chooses the branch: a page action goes out again as a go-to-page
 * broadcast, a shortlist action writes to the user database, and a map action starts a floor plan
 * activity. Any other name is logged and dropped.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrivel.android.map.FloorPlanActivity;
import com.syrivel.android.map.FloorPlanActivityIntentParser;
import com.syrivel.android.map.SmartMapActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Runs a smart action, named "verb/argument...": "page/&lt;pageId&gt;" opens that page;
 * "shortlist/&lt;type&gt;/&lt;id&gt;" and "unshortlist/&lt;type&gt;/&lt;id&gt;" add the entity to the user's
 * shortlist or take it out; "map" opens the floor plan, "map/&lt;boothId&gt;" on that booth;
 * "smartmap/&lt;pageId&gt;" opens the floor plan with the banner of that page.
 */
public class SmartActionIntentConsumer extends AbstractIntentConsumer {

    private static final String PAGE_VERB = "page";
    private static final String SHORTLIST_VERB = "shortlist";
    private static final String UNSHORTLIST_VERB = "unshortlist";
    private static final String MAP_VERB = "map";
    private static final String SMART_MAP_VERB = "smartmap";

    @Override
    protected boolean canConsume(Intent intent) {
        return NavigationIntentFactory.ACTION_SMART_ACTION.equals(intent.getAction());
    }

    @Override
    protected void doConsume(Context context, Intent intent) {
        String name = intent.getStringExtra(NavigationIntentFactory.EXTRA_SMART_ACTION_NAME);
        // String.valueOf turns a missing name into "null", which matches no verb. The limit of 3
        // keeps further slashes inside the last part, e.g. "shortlist/booth/7/a" gives type
        // "booth" and id "7/a".
        String[] parts = String.valueOf(name).split("/", 3);
        if (PAGE_VERB.equals(parts[0]) && parts.length >= 2) {
            // The page id is everything after "page/", so "page/a/b" opens page "a/b" even though
            // the split cut it in two.
            context.sendBroadcast(NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, name.substring(PAGE_VERB.length() + 1)));
        } else if ((SHORTLIST_VERB.equals(parts[0]) || UNSHORTLIST_VERB.equals(parts[0])) && parts.length == 3) {
            // The verb picks the direction: true adds the entity, false removes it.
            UserDataProvider.setShortlisted(context, parts[1], parts[2], SHORTLIST_VERB.equals(parts[0]));
        } else if (MAP_VERB.equals(parts[0]) || (SMART_MAP_VERB.equals(parts[0]) && parts.length >= 2)) {
            boolean smartMap = SMART_MAP_VERB.equals(parts[0]);
            // A bare "map" has no slash and gives "", meaning no booth; "map/B12" gives "B12", and
            // "smartmap/home" gives "home".
            String argument = name.contains("/") ? name.substring(parts[0].length() + 1) : "";
            context.startActivity(new Intent(context, smartMap ? SmartMapActivity.class : FloorPlanActivity.class)
                    .putExtra(smartMap ? FloorPlanActivityIntentParser.EXTRA_PAGE_ID : FloorPlanActivityIntentParser.EXTRA_BOOTH_ID, argument)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Log.w(getClass().getSimpleName(), "no handler for smart action " + name);
        }
    }
}
