package com.alvinex.dp.dpandstatus.status.library;

/**
 * A font's display name and its file name under assets/fonts.
 */
public class FontItem {
    private String name;
    private String fileName;

    public FontItem(String name, String fileName) {
        this.name = name;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }
}
