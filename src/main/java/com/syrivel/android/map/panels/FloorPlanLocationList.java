/*
 * A white vertical panel with a title above a list of the exhibitors at one booth. The adapter and
 * listener must both be set before show, which labels the title, loads the booth's rows into the
 * adapter and reports the row count.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;

/**
 * The exhibitors at a booth.
 */
public class FloorPlanLocationList extends LinearLayout {

    public interface OnFloorPlanLocationListListener {
        /** item is the only exhibitor when there is one. */
        void onBoothDataLoaded(int results, SearchEntity item, String boothId);
    }

    private final TextView title;
    private final ListView list;
    private FloorPlanLocationListAdapter adapter;
    private OnFloorPlanLocationListListener listener;

    public FloorPlanLocationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        addView(title);
        list = new ListView(context);
        addView(list);
    }

    public void setAdapter(FloorPlanLocationListAdapter adapter) {
        this.adapter = adapter;
        list.setAdapter(adapter);
    }

    public void setListener(OnFloorPlanLocationListListener listener) {
        this.listener = listener;
    }

    public void show(String boothId, String label) {
        title.setText(label);
        adapter.showBooth(boothId);
        int results = adapter.getCount();
        // The entity is passed only when exactly one row loaded; with zero or several rows the
        // listener gets null and must rely on the count.
        listener.onBoothDataLoaded(results, results == 1 ? adapter.getItem(0) : null, boothId);
    }

    public void setLayoutMarginTop(int marginTop) {
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = marginTop;
        requestLayout();
    }
}
