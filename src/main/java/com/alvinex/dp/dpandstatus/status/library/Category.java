package com.alvinex.dp.dpandstatus.status.library;

/**
 * One row of a "<language>_cat" table, as StatusDbHelper reads it.
 */
public class Category {
    private String name;
    private String language;
    private String nameId;

    /**
     * name is the category's display name, e.g. "Love Quotes / Pyar". language is the one the
     * row was read for, e.g. "english". nameId is the row id.
     */
    public Category(String name, String language, String nameId) {
        this.name = name;
        this.language = language;
        this.nameId = nameId;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getNameId() {
        return nameId;
    }
}
