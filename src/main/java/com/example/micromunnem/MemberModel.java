/*
 * Holds an int id and a name fixed at construction; getId gives the id, toString the name.
 */
package com.example.micromunnem;

/**
 * A member (user id and name) for the mortgage screens' member picker. toString() is the label
 * ArrayAdapter shows.
 */
public class MemberModel {
    private int id;
    private String name;

    public MemberModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }

    @Override
    public String toString() {
        return name;
    }
}
