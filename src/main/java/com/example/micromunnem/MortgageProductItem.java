/*
 * Holds the details of one pledged product, set once by a constructor that copies each of its
 * thirteen arguments into the same-named package-access field. Price, assessed, demand and loan
 * amounts are doubles, while down_payment is a String like the text fields. With no getters or
 * checks, classes in this package read the fields directly, and any value, null included, is
 * stored as given.
 */
package com.example.micromunnem;

public class MortgageProductItem {
    String product_type;
    String brand;
    String model;
    String description;
    String serial_number;
    String purchase_date;
    String invoice_number;
    String retailer_name;
    double product_price;
    double assessed_value;
    double demand_value;
    String down_payment;
    double loan_amount;

    /**
     * Several neighbouring parameters share a type, so swapped arguments compile without
     * complaint.
     */
    public MortgageProductItem(String product_type, String brand, String model,
                               String description, String serial_number,
                               String purchase_date, String invoice_number,
                               String retailer_name, double product_price,
                               double assessed_value, double demand_value,
                               String down_payment, double loan_amount) {

        this.product_type = product_type;
        this.brand = brand;
        this.model = model;
        this.description = description;
        this.serial_number = serial_number;
        this.purchase_date = purchase_date;
        this.invoice_number = invoice_number;
        this.retailer_name = retailer_name;
        this.product_price = product_price;
        this.assessed_value = assessed_value;
        this.demand_value = demand_value;
        this.down_payment = down_payment;
        this.loan_amount = loan_amount;
    }
}
