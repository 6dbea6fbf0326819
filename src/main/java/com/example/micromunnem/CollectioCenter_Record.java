/*
 * Holds one collection center's nine text values, set only in the constructor and read through
 * getters. Nothing here changes them later, so the adapter replaces a whole record when an update
 * succeeds.
 */
package com.example.micromunnem;

public class CollectioCenter_Record {
    private String CollectionCenterName,CollectionCentercode,BranchName,CollectionCenterStatus,City,id,Address,CollectionTime,CollectionDay;
    /**
     * All nine values are Strings, so callers must keep this order: name, code, branch name,
     * status, city, id, address, time, day. The compiler cannot catch two swapped values.
     */
    public CollectioCenter_Record(String CollectionCenterName, String CollectionCentercode, String BranchName, String CollectionCenterStatus, String City,String id,String Address,String CollectionTime,String CollectionDay) {
        this.CollectionCenterName = CollectionCenterName;
        this.CollectionCentercode = CollectionCentercode;
        this.BranchName = BranchName;
        this.CollectionCenterStatus = CollectionCenterStatus;
        this.City = City;
        this.id = id;
        this.Address = Address;
        this.CollectionTime = CollectionTime;
        this.CollectionDay = CollectionDay;
    }

    public String getCollectionCenterName() {
        return CollectionCenterName;
    }

    public String getCollectionCentercode() {
        return CollectionCentercode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getCollectionCenterStatus() {
        return CollectionCenterStatus;
    }

    public String getCity() {
        return City;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return Address;
    }

    public String getCollectionTime() {
        return CollectionTime;
    }

    public String getCollectionDay() {
        return CollectionDay;
    }
}
