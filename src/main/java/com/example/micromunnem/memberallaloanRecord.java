/*
 * Wraps a single untyped value, returned unchanged by getAllData, so callers must cast it to
 * whatever type they stored.
 */
package com.example.micromunnem;

public class memberallaloanRecord {

    private Object AllData;

    public memberallaloanRecord(Object allData) {
        this.AllData = allData;
    }
    public Object getAllData() {
        return AllData;
    }
}
