/*
 * Plain data holder for one mortgaged metal item, with public mutable fields, weight, purity and
 * loan amount kept as strings, and a list of ImageModel entries that carry image names and URLs.
 */
package com.example.micromunnem;

import java.util.List;

public class MetalItem {
    public int id;
    public int mortgage_id;
    public String itemType;
    public String material;
    public String name;
    public String weight;
    public String purity;
    public String loanAmount;
    public List<ImageModel> images;

    public static class ImageModel {
        public int id;
        public int mortgage_id;
        public String images_name;
        public String imageUrl;
    }
}
