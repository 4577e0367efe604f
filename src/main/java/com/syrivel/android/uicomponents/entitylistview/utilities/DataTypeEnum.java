package com.syrivel.android.uicomponents.entitylistview.utilities;

public enum DataTypeEnum {
    /**
     * The name as it appears in smart action names: "shortlist/exhibitor/42" for exhibitor 42.
     */
    EXHIBITOR("exhibitor");

    private final String name;

    DataTypeEnum(String name) {
        this.name = name;
    }

    /**
     * "/" and the type's name: "shortlist" + prefix + "/" + id names the smart action.
     */
    public String getSmartActionNamePrefix() {
        return "/" + name;
    }
}
