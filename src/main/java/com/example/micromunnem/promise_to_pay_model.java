/*
 * Wraps one promise-to-pay record as an untyped object, which the adapter parses as JSON.
 */
package com.example.micromunnem;

public class promise_to_pay_model {


    private Object Alldata;
    private String MemsName;

    public promise_to_pay_model(Object alldata)
    {
        Alldata =alldata;
    }

    public Object getAlldata() {
        return Alldata;
    }
}
