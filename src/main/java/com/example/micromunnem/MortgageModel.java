/*
 * Adds a list of gold or metal items to the fields BaseMortgageModel carries, with MetalMortgage
 * describing one pledged item. Both are plain holders: values go in through setters and come back
 * unchanged through getters, with no checks or arithmetic, so any parsing or totalling of weights
 * and amounts falls to the callers.
 */
package com.example.micromunnem;

import java.io.Serializable;
import java.util.List;

/** One gold/metal mortgage as MortgageListActivity fills it, with its gold/metal items. */
public class MortgageModel extends BaseMortgageModel {
    /**
     * Null until setMetal_mortgage is called; the setter keeps the caller's list itself, so later
     * changes to that list show through the getter.
     */
    private List<MetalMortgage> metal_mortgage;

    public List<MetalMortgage> getMetal_mortgage() { return metal_mortgage; }
    public void setMetal_mortgage(List<MetalMortgage> metal_mortgage) { this.metal_mortgage = metal_mortgage; }

    /**
     * Serializable with only int and String fields, so Java serialization needs nothing else from
     * it. Purity, the two weights, the rate per gram, the market and assessed values and the loan
     * amount are all text as given; nothing here ties net weight to gross weight or market value
     * to rate times weight.
     */
    public static class MetalMortgage implements Serializable {
        private int id;
        private String item_material;
        private String item_type;
        private String name;
        private String purity;
        private String gross_weight_grams;
        private String net_weight_grams;
        private String market_rate_per_gram;
        private String market_value;
        private String assessed_value;
        private String loan_amount;

        public int getId() { return id; }
        public String getItem_material() { return item_material; }
        public String getItem_type() { return item_type; }
        public String getName() { return name; }
        public String getPurity() { return purity; }
        public String getGross_weight_grams() { return gross_weight_grams; }
        public String getNet_weight_grams() { return net_weight_grams; }
        public String getMarket_rate_per_gram() { return market_rate_per_gram; }
        public String getMarket_value() { return market_value; }
        public String getAssessed_value() { return assessed_value; }
        public String getLoan_amount() { return loan_amount; }

        public void setId(int id) { this.id = id; }
        public void setItem_material(String item_material) { this.item_material = item_material; }
        public void setItem_type(String item_type) { this.item_type = item_type; }
        public void setName(String name) { this.name = name; }
        public void setPurity(String purity) { this.purity = purity; }
        public void setGross_weight_grams(String gross_weight_grams) { this.gross_weight_grams = gross_weight_grams; }
        public void setNet_weight_grams(String net_weight_grams) { this.net_weight_grams = net_weight_grams; }
        public void setMarket_rate_per_gram(String market_rate_per_gram) { this.market_rate_per_gram = market_rate_per_gram; }
        public void setMarket_value(String market_value) { this.market_value = market_value; }
        public void setAssessed_value(String assessed_value) { this.assessed_value = assessed_value; }
        public void setLoan_amount(String loan_amount) { this.loan_amount = loan_amount; }
    }
}
