/*
 * Holds the text of one status, which getText returns.
 */
package com.alvinex.dp.dpandstatus.status.library;

public class StatusItem {
    private String text;

    public StatusItem(String text,String categoryName, String categoryId)  {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
