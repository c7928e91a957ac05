package com.alvinex.dp.dpandstatus.status.library;

/**
 * Takes a table name and stores nothing. Constructing it has no effect.
 */
public class EmptyStub {
    public EmptyStub(String tableName) {
    }
}
