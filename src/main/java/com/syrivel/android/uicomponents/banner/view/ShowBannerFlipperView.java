/*
 * Builds a ViewFlipper from a page node's sql child. Each row's first column becomes one centred
 * white-on-slate text view. The flipper advances every four seconds, but only once flipping is
 * turned on and there are at least two entries.
 */
package com.syrivel.android.uicomponents.banner.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner item of a page: one entry per row of its &lt;sql&gt; (first column), flipping from one to
 * the next.
 */
public class ShowBannerFlipperView extends ViewFlipper implements IView {

    private static final int FLIP_INTERVAL_IN_MS = 4000;

    private final String sql;

    public ShowBannerFlipperView(Context context, XMLNode node) {
        super(context);
        // The query is read once; each refresh runs the same SQL again.
        sql = node.getUniqueChildNodesByTag("sql").getContent();
        setFlipInterval(FLIP_INTERVAL_IN_MS);
        refreshAdapter();
    }

    /**
     * Reloads the entries.
     */
    public void refreshAdapter() {
        // Old entries are removed first, so a failed query leaves the banner empty instead of
        // stale.
        removeAllViews();
        List<String> entries = new ArrayList<>();
        try {
            entries = SQLiteQueryFactory.buildShowDataQuery(getContext(), sql).list(new SQLiteQuery.SqliteTemplate<String>() {
                @Override
                public String execute(Cursor cursor) {
                    return cursor.getString(0);
                }
            });
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), "no banner entries", e);
        }
        for (String entry : entries) {
            TextView view = new TextView(getContext());
            view.setText(entry);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(69, 90, 100));
            view.setPadding(0, 24, 0, 24);
            addView(view);
        }
    }

    public int getCount() {
        return getChildCount();
    }

    public void applyBannerFlipping(boolean flipping) {
        // A single entry, or none, stops flipping, since there is nothing to flip to.
        if (flipping && getCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }
}
