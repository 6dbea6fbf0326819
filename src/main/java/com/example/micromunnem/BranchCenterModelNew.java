/*
 * Both fields are set once in the constructor. Only the id, and the name through toString, are
 * ever read back.
 */
package com.example.micromunnem;

/**
 * A branch center (id and name) for the mortgage screens' center picker. toString() is the label
 * ArrayAdapter shows.
 */
public class BranchCenterModelNew {
    private int id;
    private String name;

    public BranchCenterModelNew(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }

    @Override
    public String toString() {
        return name;
    }
}
