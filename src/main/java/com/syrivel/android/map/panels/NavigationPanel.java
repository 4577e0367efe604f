/*
 * A white vertical panel with a guidance line and an "arrived" button. show stores the view to
 * reveal on arrival, hides it and fills the guidance text. Both the button and the exit prompt end
 * navigation through one listener call, whose flag tells arrival from leaving.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;

/**
 * Guidance to the destination. With no positioning, the user tells the arrival; leaving asks
 * first.
 */
public class NavigationPanel extends LinearLayout {

    public interface OnNavigationPanelListener {
        /** true when the destination was reached. */
        void onExitNavigation(boolean forceStop);
    }

    private final TextView guidance;
    private OnNavigationPanelListener listener;
    private View reachedView;

    public NavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        guidance = new TextView(context);
        addView(guidance);
        Button arrived = new Button(context);
        arrived.setText(R.string.map_i_have_arrived);
        // reachedView is only set by show, so show must run before this button can be tapped.
        arrived.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrival reveals the view that show hid, then exits with true.
                reachedView.setVisibility(VISIBLE);
                listener.onExitNavigation(true);
            }
        });
        addView(arrived);
    }

    public void setListener(OnNavigationPanelListener listener) {
        this.listener = listener;
    }

    public void show(FloorElement destination, SearchEntity boothInfo, String fromName, String fromId, View reachedView) {
        this.reachedView = reachedView;
        reachedView.setVisibility(GONE);
        // The text gets the booth's name, the destination's short label and the start's name; with
        // no destination element the label is empty.
        guidance.setText(getContext().getString(R.string.map_guidance, boothInfo.getName(),
                destination == null ? "" : destination.getShortLabel(), fromName));
    }

    public void showExitNavigationPrompt() {
        new AlertDialog.Builder(getContext()).setMessage(R.string.map_exit_navigation_prompt)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming a leave exits with false; the "no" button has no listener, so
                        // it only closes the dialog.
                        listener.onExitNavigation(false);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
