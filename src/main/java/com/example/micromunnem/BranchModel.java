/*
 * Adds only the spinner label. The id and name come from BranchModelNew, and CollectionReport uses
 * id 0 for its All Branches entry.
 */
package com.example.micromunnem;

/**
 * A branch as shown in branch spinners. Same data as BranchModelNew; ArrayAdapter labels each row
 * with toString(), so it returns the branch name.
 */
public class BranchModel extends BranchModelNew {

    public BranchModel(int id, String name) {
        super(id, name);
    }

    @Override
    public String toString() {
        return getName();
    }
}
