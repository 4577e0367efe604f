package com.syrivel.android.map;

import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The map screen's states, stacked: each shows its own panels. The search overlay is a
 * concurrent state over any of them.
 */
public class ActivityStateMachine {

    public enum State {DEFAULT, INFO_PANEL, LOCATION_LIST, NAVIGATION}

    public enum ConcurrentDisplayState {SEARCH_SELECTOR}

    private final FloorPlanActivity activity;
    /**
     * The top of the deque is the current state. The deque is never empty after the constructor,
     * because leaveState keeps the last state.
     */
    private final Deque<State> states = new ArrayDeque<>();
    private ConcurrentDisplayState concurrentState;

    public ActivityStateMachine(FloorPlanActivity activity) {
        this.activity = activity;
        // This runs show(); views that are still null are skipped by visible().
        enterRootState(State.DEFAULT);
    }

    public void enterRootState(State state) {
        states.clear();
        enterState(state);
    }

    public void enterState(State state) {
        // States are not deduplicated, so the same state can be pushed twice and needs two backs
        // to leave.
        states.push(state);
        show();
    }

    /**
     * Back to the state below; the root state stays.
     */
    public void leaveState() {
        if (states.size() > 1) {
            states.pop();
        }
        show();
    }

    public boolean testState(State state) {
        return states.peek() == state;
    }

    public void setConcurrentState(ConcurrentDisplayState state) {
        // Only the overlay changes; the stacked state and its panels stay as they are.
        concurrentState = state;
        activity.searchSelector.setVisibility(View.VISIBLE);
    }

    public void leaveConcurrentState() {
        concurrentState = null;
        activity.searchSelector.setVisibility(View.GONE);
    }

    /**
     * Back: closes the search, else leaves the state, else goes back to DEFAULT; true only when
     * already there, and the screen may close.
     */
    public boolean tryExit() {
        // The search overlay is closed before anything on the stack.
        if (concurrentState != null) {
            leaveConcurrentState();
        } else if (states.size() > 1) {
            leaveState();
        } else if (!testState(State.DEFAULT)) {
            enterRootState(State.DEFAULT);
        } else {
            return true;
        }
        return false;
    }

    private void show() {
        State state = states.peek();
        visible(activity.floorPlanInfoPanel, state == State.INFO_PANEL);
        visible(activity.floorPlanLocationList, state == State.LOCATION_LIST);
        visible(activity.navigationContainer, state == State.NAVIGATION);
        visible(activity.fabFloor, state == State.DEFAULT);
        visible(activity.fabGeoloc, state == State.DEFAULT);
        visible(activity.fabSearch, state != State.NAVIGATION);
        // The options menu is rebuilt for the new top state.
        activity.invalidateOptionsMenu();
    }

    private static void visible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
