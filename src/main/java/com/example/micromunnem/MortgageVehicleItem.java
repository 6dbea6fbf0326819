/*
 * Holds the details of one pledged vehicle, set once by a constructor that copies each of its
 * sixteen arguments into the same-named package-access field. Money values are doubles,
 * manufacture_year is an int, and the other fields, dates included, are Strings. With no getters
 * or checks, classes in this package read the fields directly, and any value, null included, is
 * stored as given.
 */
package com.example.micromunnem;

public class MortgageVehicleItem {
    String vehicle_type;
    String ownership_type;
    String registration_number;
    String chassis_number;
    String engine_number;
    String model_name;
    String manufacturer;
    double vehicle_value;
    int manufacture_year;
    String description;
    String registration_state;
    String registration_date;
    double demand_value;
    double market_value;
    double assessed_value;
    double loan_amount;

    /**
     * The last four doubles are demand, market, assessed and loan value in that order; because
     * they share a type, a caller that passes them in another order still compiles.
     */
    public MortgageVehicleItem(String vehicle_type, String ownership_type,
                               String registration_number, String chassis_number,
                               String engine_number, String model_name,
                               String manufacturer, double vehicle_value,
                               int manufacture_year, String description,
                               String registration_state, String registration_date,
                               double demand_value, double market_value,
                               double assessed_value, double loan_amount) {

        this.vehicle_type = vehicle_type;
        this.ownership_type = ownership_type;
        this.registration_number = registration_number;
        this.chassis_number = chassis_number;
        this.engine_number = engine_number;
        this.model_name = model_name;
        this.manufacturer = manufacturer;
        this.vehicle_value = vehicle_value;
        this.manufacture_year = manufacture_year;
        this.description = description;
        this.registration_state = registration_state;
        this.registration_date = registration_date;
        this.demand_value = demand_value;
        this.market_value = market_value;
        this.assessed_value = assessed_value;
        this.loan_amount = loan_amount;
    }
}
