/*
 * Adds a list of pledged products to the fields BaseMortgageModel carries, with ProductMortgage
 * describing one product. Both are plain holders that store exactly what their setters receive,
 * with no checks or arithmetic.
 */
package com.example.micromunnem;

import java.io.Serializable;
import java.util.List;

/** One product mortgage as ProductMortgageListActivity fills it, with its product items. */
public class ProductMortgageModel extends BaseMortgageModel {
    /**
     * Null until setProduct_mortgage is called; the getter returns the very list passed in, so the
     * caller's later changes show through it.
     */
    private List<ProductMortgage> product_mortgage;

    public List<ProductMortgage> getProduct_mortgage() { return product_mortgage; }
    public void setProduct_mortgage(List<ProductMortgage> product_mortgage) { this.product_mortgage = product_mortgage; }

    /**
     * Serializable with only int and String fields, so Java serialization needs nothing more from
     * it.
     */
    public static class ProductMortgage implements Serializable {
        private int id;
        private String product_type;
        private String brand;
        private String model;
        private String description;
        /**
         * Serial and invoice numbers are stored as given, with no uniqueness or format check.
         */
        private String serial_number;
        /**
         * Purchase date is text in whatever form it arrives; nothing here parses or checks it.
         */
        private String purchase_date;
        private String invoice_number;
        private String retailer_name;
        /**
         * Price, assessed value, demand value, down payment and loan amount are all text; nothing
         * here relates them to one another, so any total or difference must be parsed and computed
         * by the caller.
         */
        private String product_price;
        private String assessed_value;
        private String demand_value;
        private String down_payment;
        private String loan_amount;
        private String status;

        public String getProduct_type() { return product_type; }
        public String getBrand() { return brand; }
        public String getModel() { return model; }
        public String getDescription() { return description; }
        public String getSerial_number() { return serial_number; }
        public String getPurchase_date() { return purchase_date; }
        public String getInvoice_number() { return invoice_number; }
        public String getRetailer_name() { return retailer_name; }
        public String getProduct_price() { return product_price; }
        public String getAssessed_value() { return assessed_value; }
        public String getDemand_value() { return demand_value; }
        public String getLoan_amount() { return loan_amount; }

        public void setId(int id) { this.id = id; }
        public void setProduct_type(String product_type) { this.product_type = product_type; }
        public void setBrand(String brand) { this.brand = brand; }
        public void setModel(String model) { this.model = model; }
        public void setDescription(String description) { this.description = description; }
        public void setSerial_number(String serial_number) { this.serial_number = serial_number; }
        public void setPurchase_date(String purchase_date) { this.purchase_date = purchase_date; }
        public void setInvoice_number(String invoice_number) { this.invoice_number = invoice_number; }
        public void setRetailer_name(String retailer_name) { this.retailer_name = retailer_name; }
        public void setProduct_price(String product_price) { this.product_price = product_price; }
        public void setAssessed_value(String assessed_value) { this.assessed_value = assessed_value; }
        public void setDemand_value(String demand_value) { this.demand_value = demand_value; }
        public void setDown_payment(String down_payment) { this.down_payment = down_payment; }
        public void setLoan_amount(String loan_amount) { this.loan_amount = loan_amount; }
        public void setStatus(String status) { this.status = status; }
    }
}
