package com.syrivel.android.uicomponents.entitylistview.animators;

public class AnimationAdapter {

    /**
     * Gives the label that the scroll bar shows for a row.
     */
    public interface GetScrollBarLabel {
        /**
         * Takes a row's adapter position; the text returned is shown as is.
         */
        String getScrollbarLabel(int position);
    }
}
