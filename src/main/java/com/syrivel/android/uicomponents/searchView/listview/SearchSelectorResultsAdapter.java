/*
 * Matches names that contain the text anywhere: SQLite's || builds '%text%' around the bound
 * argument.
 */
package com.syrivel.android.uicomponents.searchView.listview;

import android.content.Context;

/**
 * The exhibitors whose name holds the searched text.
 */
public class SearchSelectorResultsAdapter extends AbstractSearchSelectorAdapter {

    public SearchSelectorResultsAdapter(Context context, OnSearchViewAdapterListener listener) {
        super(context, listener);
    }

    public void search(String text) {
        // For example, "ab" matches "Lab Co". Any % or _ in the text also acts as a wildcard.
        load("e.name LIKE '%' || ? || '%'", text);
    }
}
