package com.syrivel.domain.entity;

/**
 * A booth as the floor plans know it: only its foreign id.
 */
public class Booth {

    private final String foreignID;

    public Booth(String foreignID) {
        this.foreignID = foreignID;
    }

    /** The id that the floor plans know the booth by. */
    public String getForeignID() {
        return foreignID;
    }
}
