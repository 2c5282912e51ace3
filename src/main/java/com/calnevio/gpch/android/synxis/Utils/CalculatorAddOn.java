/*
 * Prices breakfast and other add-ons from booking data. CalculatorBBF multiplies adult and child
 * counts, given as strings, by their rates and then applies two percentage surcharges in turn.
 * CalculatorAddOnTotal walks a list of Service items: breakfast items are priced from per-age
 * guest rates times guest counts, and all others from the first price's base amount times a
 * quantity. The class keeps no state between calls, and intermediate values are written to the log
 * through GLog.
 */
package com.calnevio.gpch.android.synxis.Utils;

import com.calnevio.gpch.android.synxis.Model.AddOn.AdditionalGuestAmount;
import com.calnevio.gpch.android.synxis.Model.AddOn.Price;
import com.calnevio.gpch.android.synxis.Model.AddOn.Service;

import java.util.List;

public class CalculatorAddOn {
    /** **************= BBF =************************* **/
    public double CalculatorBBF(String adultnum,double adutlprice,String childrennum,double childrenprice){
        // A count that is null or not a plain integer falls back to 0, so that group adds nothing.
        // Example: 2 adults at 100.0 and 1 child at 50.0 give 250.0, then 275.0, then 294.25. The
        // two steps compound to a factor of 1.177.
        int adultcount =0;
        double cost = 0.00;
        try {
            adultcount = Integer.valueOf(adultnum);
        } catch (Exception e) {
        }

        cost = adultcount*adutlprice;
        int xrennum =0;
        try {
            xrennum = Integer.valueOf(childrennum);
        } catch (Exception e) {
        }
        cost = cost+childrenprice*xrennum;

        // 10% service charge, then 7% VAT on the result
        double taxnum = cost*0.10;
        cost = cost + taxnum;
        double vatnum = (cost)*0.07;
        cost = cost+vatnum;

        return cost;
    }
    /** **************= END BBF =************************* **/


    /**
     * **************= Add-on total =*************************
     * **
     */
    public double CalculatorAddOnTotal(List<Service> currentAddon) {
        // An empty or null list returns 0.0. total is rebuilt after every item as BBFTotal plus
        // total2, so after the loop it equals all breakfast items plus all other items.
        double total = 0.0;
        if (currentAddon != null) {
            // These running sums sit outside the loop so they carry across items, while counts and
            // rates are reset for each item below.
            double BBFTotal = 0.0, childrenCount = 0, adultCount = 0;
            double childrenPrice = 0d;
            double adultPrice = 0d;
            double total2 = 0;

            for (int i = 0; i < currentAddon.size(); i++) {
                // The code is trimmed before the exact, case-sensitive comparison with BBF, so
                // surrounding spaces still match.
                String InventoryCode = currentAddon.get(i)
                        .getServiceInventoryCode().trim().toString();
                String NumOfAdults = currentAddon.get(i).getNumOfAddOnAdults();
                String NumOfChilds = currentAddon.get(i).getNumOfAddOnChilds();

                // A null or unparseable count becomes 0 for this item, each count on its own.
                adultCount = 0;
                childrenCount = 0;
                try {
                    adultCount = Integer.valueOf(NumOfAdults);
                } catch (Exception e) {
                }
                try {
                    childrenCount = Integer.valueOf(NumOfChilds);
                } catch (Exception e) {
                }

                if (InventoryCode.equals("BBF")) {
                    /*
                    10 = 成人
                    8 = 小孩
                     */
                    List<Price> price = currentAddon.get(i).getPrice();
                    // Rates add up across every Price and guest entry of this service. For
                    // example, two Price entries each with an adult 10.0 give adultPrice 20.0.
                    childrenPrice = 0d;
                    adultPrice = 0d;
                    // Only age codes 8 and 10 add to a rate, and guest entries with any other code
                    // are skipped.
                    for (int g = 0; g < price.size(); g++) {
                        List<AdditionalGuestAmount> gsonAmount = price.get(g).getAdditionalGuestAmounts()
                                .getAdditionalGuestAmount();
                        for (int f = 0; f < gsonAmount.size(); f++) {
                            double amount = gsonAmount.get(f).getAmount().getAmountBeforeTax();
                            String type = gsonAmount.get(f).getAgeQualifyingCode();

                            if (type.equals("8")) {
                                childrenPrice = childrenPrice + amount;
                                GLog.GlogText("g33333",
                                        "g33333childrenPrice" + childrenPrice);
                            } else if (type.equals("10")) {
                                adultPrice = adultPrice + amount;
                                GLog.GlogText("g44444", "g44444childrenPrice"
                                        + adultPrice);
                            }

                        }
                    }

                    // Example: adultPrice 20.0 with 2 adults and childrenPrice 10.0 with 1 child
                    // add 50.0 to BBFTotal.
                    BBFTotal = BBFTotal + childrenPrice * childrenCount + adultPrice
                            * adultCount;

                    // These log lines only trace the item's rates, counts and running sum, and
                    // change no value.
                    GLog.GlogText("g55555",
                            "g555555BBFTotal"
                                    + currentAddon.get(i)
                                    .getServiceInventoryCode());
                    GLog.GlogText("g55555", "g555555childrenPrice"
                            + childrenPrice);
                    GLog.GlogText("g55555", "g555555adultPrice"
                            + adultPrice);
                    GLog.GlogText("g55555", "g555555childrenCount"
                            + childrenCount);
                    GLog.GlogText("g55555", "g555555adultCount"
                            + adultCount);
                    GLog.GlogText("g55555", "g555555BBFTotal"
                            + BBFTotal);
                } else {

                    // Non-breakfast items use only the first Price entry's base amount before tax,
                    // and any later Price entries are ignored.
                    double pricegg = currentAddon.get(i).getPrice()
                            .get(0).getBase().getAmountBeforeTax();
                    String Qty = currentAddon.get(i).getNumOfAddOnAdults();
                    // The quantity is read from the adult count field and starts at 1. An empty
                    // string, a non-integer, or a null (whose equals call throws inside the try)
                    // keeps it at 1. Example: price 30.0 with Qty "3" adds 90.0, and with Qty ""
                    // adds 30.0.
                    int qtyint = 1;
                    try {
                        if (!Qty.equals("")) {
                            qtyint = Integer.valueOf(Qty);
                        }
                    } catch (Exception e) {
                    }
                    total2 = total2 + pricegg * qtyint;
                    GLog.GlogText("g666666",
                            "g6666total"
                                    + currentAddon.get(i)
                                    .getServiceInventoryCode());
                    GLog.GlogText("g666666", "g6666total" + total);
                }

                total = BBFTotal+total2;

            }
        }
        GLog.GlogText("g7777", "g7777total" + total);
        return total;
    }
    /** **************= END Add-on total =************************* **/
}
