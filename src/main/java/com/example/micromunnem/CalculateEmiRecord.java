/*
 * Holds one row of an EMI schedule as six strings for display. Nothing is parsed or computed here,
 * so each value must already be formatted by the code that builds the row.
 */
package com.example.micromunnem;

public class CalculateEmiRecord {
    private String NooFEMI;
    private String Balance;
    private String Base;
    private String Dates;
    private String Interest;
    private String Emis;

    /**
     * Every argument is a String, so passing two of them in swapped order still compiles and only
     * shows up as wrong text in the row.
     */
    public CalculateEmiRecord(String NooFEMI, String Balance, String Base, String Dates, String Interest, String Emis) {
        this.NooFEMI = NooFEMI;
        this.Balance = Balance;
        this.Base = Base;
        this.Dates = Dates;
        this.Interest = Interest;
        this.Emis = Emis;
    }

    public String getNooFEMI() {
        return NooFEMI;
    }



    public String getBalance() {
        return Balance;
    }

    public String getBase() {
        return Base;
    }

    public String getDates() {
        return Dates;
    }

    public String getInterest() {
        return Interest;
    }

    public String getEmis() {
        return Emis;
    }
}
