package com.syrivel.android.uicomponents.searchView.listview;

/**
 * An exhibitor found on the map, with the show database's id of its booth.
 */
public class SearchEntity {

    private final String id;
    private final String name;
    private final String boothId;

    /**
     * All three values come from the cursor as strings, in the query's column order.
     */
    public SearchEntity(String id, String name, String boothId) {
        this.id = id;
        this.name = name;
        this.boothId = boothId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBoothId() {
        return boothId;
    }
}
