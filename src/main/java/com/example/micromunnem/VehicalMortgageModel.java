/*
 * Holds one vehicle mortgage: the fields it inherits from BaseMortgageModel plus a list of pledged
 * vehicles. Each vehicle is a flat record of text values and one int id, filled through setters
 * and read back through getters. No method here parses, checks or converts anything, so the fields
 * keep exactly what was assigned.
 */
package com.example.micromunnem;

import java.io.Serializable;
import java.util.List;

/** One vehicle mortgage as VehiclMortgageListActivity fills it, with its vehicle items. */
public class VehicalMortgageModel extends BaseMortgageModel {
    /**
     * Stored by reference. The setter keeps the caller's list and the getter hands back that same
     * list, so a change made through either side shows in the model. It is null until
     * setVehicle_mortgage is called.
     */
    private List<VehicleMortgage> vehicle_mortgage;

    public List<VehicleMortgage> getVehicle_mortgage() { return vehicle_mortgage; }
    public void setVehicle_mortgage(List<VehicleMortgage> vehicle_mortgage) { this.vehicle_mortgage = vehicle_mortgage; }

    /**
     * One pledged vehicle. Serializable, so an instance can go through Java serialization. Every
     * field is a String or an int, and both serialize as they are.
     */
    public static class VehicleMortgage implements Serializable {
        private int id;
        private String vehicle_type;
        private String registration_number;
        private String chassis_number;
        private String engine_number;
        private String model_name;
        private String manufacturer;
        /**
         * The money values (vehicle, market, assessed, demand and loan) are kept as text exactly
         * as given. A reader that needs a number must parse it and handle empty, null or
         * non-numeric text itself.
         */
        private String vehicle_value;
        /**
         * The year and both date fields are plain strings with no format enforced here, so any
         * text a setter receives is kept unchanged.
         */
        private String manufacture_year;
        private String registration_date;
        private String registration_state;
        private String ownership_type;
        private String market_value;
        private String description;
        private String status;
        private String assessed_value;
        private String demand_value;
        private String loan_amount;

        public String getVehicle_type() { return vehicle_type; }
        public String getRegistration_number() { return registration_number; }
        public String getChassis_number() { return chassis_number; }
        public String getEngine_number() { return engine_number; }
        public String getModel_name() { return model_name; }
        public String getManufacturer() { return manufacturer; }
        public String getVehicle_value() { return vehicle_value; }
        public String getManufacture_year() { return manufacture_year; }
        public String getRegistration_date() { return registration_date; }
        public String getRegistration_state() { return registration_state; }
        public String getOwnership_type() { return ownership_type; }
        public String getMarket_value() { return market_value; }
        public String getDescription() { return description; }
        public String getAssessed_value() { return assessed_value; }
        public String getDemand_value() { return demand_value; }
        public String getLoan_amount() { return loan_amount; }

        public void setId(int id) { this.id = id; }
        public void setVehicle_type(String vehicle_type) { this.vehicle_type = vehicle_type; }
        public void setRegistration_number(String registration_number) { this.registration_number = registration_number; }
        public void setChassis_number(String chassis_number) { this.chassis_number = chassis_number; }
        public void setEngine_number(String engine_number) { this.engine_number = engine_number; }
        public void setModel_name(String model_name) { this.model_name = model_name; }
        public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
        public void setVehicle_value(String vehicle_value) { this.vehicle_value = vehicle_value; }
        public void setManufacture_year(String manufacture_year) { this.manufacture_year = manufacture_year; }
        public void setRegistration_date(String registration_date) { this.registration_date = registration_date; }
        public void setRegistration_state(String registration_state) { this.registration_state = registration_state; }
        public void setOwnership_type(String ownership_type) { this.ownership_type = ownership_type; }
        public void setMarket_value(String market_value) { this.market_value = market_value; }
        public void setDescription(String description) { this.description = description; }
        public void setStatus(String status) { this.status = status; }
        public void setAssessed_value(String assessed_value) { this.assessed_value = assessed_value; }
        public void setDemand_value(String demand_value) { this.demand_value = demand_value; }
        public void setLoan_amount(String loan_amount) { this.loan_amount = loan_amount; }
    }
}
