package com.syrivel.android.map.panels;

import android.content.Context;

import com.syrivel.android.uicomponents.searchView.listview.AbstractSearchSelectorAdapter;

/**
 * The exhibitors at one booth.
 */
public class FloorPlanLocationListAdapter extends AbstractSearchSelectorAdapter {

    public FloorPlanLocationListAdapter(Context context, OnSearchViewAdapterListener listener) {
        super(context, listener);
    }

    /**
     * By the booth's foreign id; null gives none.
     */
    void showBooth(String boothForeignId) {
        // String.valueOf turns a null id into the text "null", so the bound argument itself is
        // never null.
        load("e.booth = ?", String.valueOf(boothForeignId));
    }
}
