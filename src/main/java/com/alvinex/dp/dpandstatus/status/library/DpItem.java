package com.alvinex.dp.dpandstatus.status.library;

/**
 * Takes a picture name and stores nothing. Constructing it has no effect.
 */
public class DpItem {
    public DpItem(String name) {
    }
}
