package com.syrivel.android.uicomponents.entitylistview.filter;

/**
 * A condition on a list's rows.
 */
public interface ListFilter {

    /**
     * A WHERE fragment with its own leading " AND ", put in place of the query's ":wheres".
     */
    String query();
}
