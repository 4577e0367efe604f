package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScrollRecyclerView;
import com.syrivel.android.uicomponents.entitylistview.filter.ListFilter;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractRecyclerViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorRecyclerViewAdapter;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of a page's list item: its rows come from the item's SQL, a page of
 * RecyclerViewConverterUtils.PAGE_SIZE at a time, the next one when the last row shows. Each
 * &lt;filter&gt; child of the item is a ListFilter, its content a WHERE fragment such as " AND e.featured = 1".
 */
public class RecyclerViewBuilder {

    /** Whether a user was logged in when the last list was built: only then are shortlisted rows shown so. */
    public static boolean userLogged;

    /** The subLayoutRef of a list that shows the rows near the user. */
    public static final String NEAR_ME_LAYOUT_REF = "nearMe";

    private static final String EXHIBITOR_DATA_TYPE = "exhibitor";

    private RecyclerViewBuilder() {
    }

    /**
     * Null for a data type that has no list.
     */
    public static FastScrollRecyclerView build(Context context, XMLNode node) {
        // Only exhibitor lists exist. Every other data type gets null, which callers must handle.
        if (!EXHIBITOR_DATA_TYPE.equals(node.getAttribute("dataType"))) {
            return null;
        }
        // Set on each build and shared by every list, so a login change shows only in lists built
        // after it.
        userLogged = LoginService.isUserLogged(context);
        final AbstractRecyclerViewAdapter adapter = new ExhibitorRecyclerViewAdapter(context, node, NEAR_ME_LAYOUT_REF);
        final RecyclerViewConverterUtils converter = new RecyclerViewConverterUtils(context, node);
        final List<ListFilter> filters = new ArrayList<>();
        // Each ListFilter keeps its own node, and its content is read on every query() call.
        for (final XMLNode filter : node.getChildNodesByTag("filter")) {
            filters.add(new ListFilter() {
                @Override
                public String query() {
                    // The content is trimmed: its leading space goes back before its " AND ".
                    return " " + filter.getContent();
                }
            });
        }
        // geolocated is true only for a near-me layout with a stored position on some floor. It is
        // fixed at build time.
        final boolean geolocated = adapter.isNearMeLayout()
                && !StringUtil.isNullOrEmpty(MapPositionPersistentStorage.load(context).getFloorplan());

        FastScrollRecyclerView view = new FastScrollRecyclerView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view.setAdapter(adapter);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Declared before lastPageFull: field initialisers run in order, so page is 0 when the
            // first page is loaded.
            private int page = 0;
            // Loads page 0 as soon as the listener is created, before any scroll.
            private boolean lastPageFull = loadPage();

            private boolean loadPage() {
                @SuppressWarnings("unchecked")
                ArrayList<AbstractEntity> rows = converter.loadDataRows(adapter.getEntityClass(), geolocated, page, filters);
                adapter.appendRows(rows);
                // A short page means no more rows. When the total is a multiple of the page size,
                // one last empty load ends paging.
                return rows.size() == RecyclerViewConverterUtils.PAGE_SIZE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // At the bottom, with more rows still possible, fetch the next page.
                if (lastPageFull && !recyclerView.canScrollVertically(1)) {
                    page++;
                    lastPageFull = loadPage();
                }
            }
        });
        return view;
    }
}
