package com.alvinex.dp.dpandstatus.status.library;

/**
 * One row of a "<language>_cat" table, as StatusDbHelper reads it.
 */
public class Category {
    private String name;
    private String catName;
    private String nameId;

    /**
     * name is the category's display name, e.g. "Love Quotes / Pyar". catName is the language the
     * row was read for, e.g. "english". nameId is the row id.
     */
    public Category(String name, String catName, String nameId) {
        this.name = name;
        this.catName = catName;
        this.nameId = nameId;
    }

    public String getName() {
        return name;
    }

    public String getCatName() {
        return catName;
    }

    public String getNameId() {
        return nameId;
    }
}
