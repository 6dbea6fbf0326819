package com.example.micromunnem;

/**
 * Wraps one EMI entry as an untyped object; the EMI list fragment stores a JSONObject here.
 */
public class customer_due_emi_model {
    private Object AllData;
    public customer_due_emi_model(Object allData) {
        this.AllData = allData;
    }

    public Object getAllData() {
        return AllData;
    }
}
