/*
 * Carries the values of one penalty scheme, set once by the constructor and read back through
 * getters. There are no setters, so a field keeps its value for the object's life. Most amounts,
 * percentages and flags are held as strings exactly as given, while id and grace_period are ints.
 */
package com.example;

/**
 * Holds the attributes of a penalty scheme:
 * id, name, penalty type, penalty percent, penalty amount, amount type, grace period,
 * minimum amount, penalty mode, isRecurring and status.
 */

public class PenaltyScheme {
    private int id;
    private String name;
    private String penalty_type;
    private String penalty_percent;
    private String penalty_amount;
    private String amount_type;
    private int grace_period;
    /**
     * Kept as the given string; no number check or conversion happens here.
     */
    private String minimum_amount;
    private String penalty_mode;
    /**
     * A string rather than a boolean, so callers must compare its text themselves.
     */
    private String isRecurring;
    private String status;


    /**
     * Arguments are stored by position; penalty_type, penalty_percent and penalty_amount are
     * adjacent strings, so passing them in the wrong order still compiles and stores swapped
     * values.
     */
    public PenaltyScheme(int id, String name, String penalty_type,String penalty_percent, String penalty_amount, String amount_type, int grace_period, String minimum_amount, String penalty_mode, String isRecurring, String status) {
        this.id = id;
        this.name = name;
        this.penalty_type = penalty_type;
        this.penalty_percent = penalty_percent;
        this.penalty_amount = penalty_amount;
        this.amount_type = amount_type;
        this.grace_period = grace_period;
        this.minimum_amount = minimum_amount;
        this.penalty_mode = penalty_mode;
        this.isRecurring = isRecurring;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getPenalty_type() {
        return penalty_type;
    }

    public String getPenalty_amount() {
        return penalty_amount;
    }

    public String getMinimum_amount() {
        return minimum_amount;
    }

    public String getPenalty_mode() {
        return penalty_mode;
    }

    public String getPenalty_percent() {
        return penalty_percent;
    }

    public String getStatus() {
        return status;
    }

    public String getIsRecurring() {
        return isRecurring;
    }

    public int getGrace_period() {
        return grace_period;
    }

    public int getId() {
        return id;
    }

}
