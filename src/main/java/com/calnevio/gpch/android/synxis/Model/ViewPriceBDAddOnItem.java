/*
 * Holds one row of a price breakdown: two text labels, a price kept as a String, and an int
 * quantity. It has three constructors, for a full row, labels only, or all defaults.
 */
package com.calnevio.gpch.android.synxis.Model;

public class ViewPriceBDAddOnItem {
    public String title = "";
    public String titleText = "";
    public String Price = "";
    public int Quantity = 0;

    public ViewPriceBDAddOnItem(String title, String titleText, String price, int quantity) {
        Price = price;
        Quantity = quantity;
        this.title = title;
        this.titleText = titleText;
    }

    /**
     * Price stays "" and Quantity stays 0, as for a label-only row.
     */
    public ViewPriceBDAddOnItem(String title, String titleText) {
        this.title = title;
        this.titleText = titleText;
    }
    /**
     * All four fields keep their initializers: three empty strings and quantity 0.
     */
    public ViewPriceBDAddOnItem() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }
}
