/*
 * Parses per-night rate JSON into model lists and averages the nightly price. Both parsers count
 * the nights with dateFormatUtil.daysBetween and let that count pick the JSON shape: one object
 * for one night or fewer, an array otherwise. CalculatorNightlyRateBeforeTax then combines the two
 * lists and accepts a null discount list, which is what parseDiscountedNightlyRateList returns for
 * null input.
 */
package com.calnevio.gpch.android.synxis.Utils;

import com.alibaba.fastjson.JSON;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.NightlyRate;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.DiscountedNightlyRate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    public static ArrayList<NightlyRate> parseNightlyRateList(String startDate,String endDate,String NightlyRateListStr){
        ArrayList<NightlyRate> NightlyRateList = new ArrayList<>();

        NightlyRate NightlyRate ;
        int numberOfNights = 0;
        try {
            // On ParseException the count stays 0, so the payload is read as a single object even
            // if it holds an array.
            numberOfNights = dateFormatUtil.daysBetween(startDate, endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        NightlyRateList.clear();

        if (numberOfNights <= 1) {
            NightlyRate = JSON.parseObject(NightlyRateListStr, NightlyRate.class);
            NightlyRateList.add(NightlyRate);
        } else {
            List<com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.NightlyRate>
                    temNightlyRateList = JSON.parseArray(NightlyRateListStr,NightlyRate.class);
            for (int i = 0; i < temNightlyRateList.size(); i++){
                NightlyRateList.add(temNightlyRateList.get(i));
            }
        }

        return NightlyRateList;
    }

    public static ArrayList<DiscountedNightlyRate> parseDiscountedNightlyRateList(String startDate, String endDate, String DiscountedNightlyRateListStr) {
        if (DiscountedNightlyRateListStr == null){
            // Null input gives null, not an empty list; CalculatorNightlyRateBeforeTax takes that
            // null and then adds no discounts.
            return null;
        }

        //解析优惠信息
        ArrayList<DiscountedNightlyRate> DiscountedNightlyRateList = new ArrayList<>();
        DiscountedNightlyRate DiscountedNightlyRate;

        int numberOfNights = 0;
        try {
            numberOfNights = dateFormatUtil.daysBetween(startDate, endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DiscountedNightlyRateList.clear();

        if (numberOfNights <= 1) {
            DiscountedNightlyRate = JSON.parseObject(DiscountedNightlyRateListStr, DiscountedNightlyRate.class);
            // A null parse result is skipped, so the returned list can be empty.
            if (DiscountedNightlyRate != null) {
                DiscountedNightlyRateList.add(DiscountedNightlyRate);
            }
        } else {
            List<com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.DiscountedNightlyRate>
                    temDiscountedNightlyRateList = JSON.parseArray(DiscountedNightlyRateListStr,DiscountedNightlyRate.class);
            for (int i = 0; i < temDiscountedNightlyRateList.size(); i++){
                DiscountedNightlyRateList.add(temDiscountedNightlyRateList.get(i));
            }
        }
        return DiscountedNightlyRateList;
    }


    /**
     * The rate per night: the nights' prices and discounts, averaged over the nights. An empty
     * NightlyRateList returns 0. Discounts are matched to nights by exact date-string equality.
     */
    public static double CalculatorNightlyRateBeforeTax(ArrayList<DiscountedNightlyRate> DiscountedNightlyRateList, ArrayList<NightlyRate> NightlyRateList){
        double TotalMoney = 0;
        for (int i=0;i<NightlyRateList.size();i++) {
            String Date = NightlyRateList.get(i).getDate();
            double price = NightlyRateList.get(i).getPrice();
            TotalMoney = TotalMoney + price;
            if (DiscountedNightlyRateList != null) {
                GLog.GlogText("DiscountedNightlyRateList.size()","DiscountedNightlyRateList.size()" + DiscountedNightlyRateList.size());
                for (int j = 0; j < DiscountedNightlyRateList.size(); j++) {
                    String discountedDate = DiscountedNightlyRateList.get(j).getDate();
                    double discountedPrice = DiscountedNightlyRateList.get(j).getPrice();
                    // Each discount whose date equals this night's date is added as is, so its
                    // sign decides whether it lowers the total. Two entries for one date are both
                    // counted, and entries matching no night are ignored. For example, nights of
                    // 100 and 120 with a -10 entry for the first date give (100 + 120 - 10) / 2 =
                    // 105.
                    if (Date.equals(discountedDate)){
                        TotalMoney = TotalMoney + discountedPrice;
                    }
                }
            }
        }
        return NightlyRateList.isEmpty() ? 0 : TotalMoney / NightlyRateList.size();
    }
}
