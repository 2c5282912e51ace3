/*
 * Builds a price breakdown dialog for one add-on service: the constructor inflates the layout,
 * reads localized labels, binds views in initView, fills them in initData, then creates the dialog
 * and hides it until Show(true) is called. initData picks a pricing rule from the service's
 * trimmed inventory code and works out a pre-tax charge. It then derives a service charge and GST
 * from that charge, each shown with two decimals and an SGD suffix. The adult and child counts
 * arrive as strings and are parsed there. The back button and Show(false) only dismiss the dialog,
 * so it can be reopened.
 */
package com.calnevio.gpch.android.synxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Model.AddOn.AdditionalGuestAmount;
import com.calnevio.gpch.android.synxis.Model.AddOn.Comment;
import com.calnevio.gpch.android.synxis.Model.AddOn.Price;
import com.calnevio.gpch.android.synxis.Model.AddOn.Service;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;

import java.util.List;

public class AddOnViewPriceBDDialog {

    public Activity mainActivity;
    public AlertDialog.Builder viewPriceBDBuilder;
    public Dialog viewPriceBDDialog;
    public View mainView;


    public ImageButton priceBDBack;
    public TextView addOnsText;
    public LinearLayout layout_totalAdult;
    public TextView tvTotalAdult;
    public TextView tvTotalAdulttext;
    public TextView tvTotalChlid;
    public TextView tvTotalChlidtext;
    public LinearLayout layout_totalChild;
    public TextView tvAddOnsChargestext;
    public TextView tvAddOnsSVCtext;
    public TextView tvAddOnsGsttext;
    public TextView addonsTotaltext;
    public Service service = null;
    /**
     * Raw guest counts as passed by the caller; they are shown verbatim in labels and parsed to
     * ints only for multiplication in initData.
     */
    public String numOfBBFAdultsPass = "";
    public String numOfBBFChildsPass = "";

    public String TotalNumAdults = "";
    public String TotalNumChildren = "";
    public String PerCarPerWayText = "";
    public String PerCarPerRoundText = "";

    public AddOnViewPriceBDDialog(Activity mainActivity, String numOfBBFAdultsPass,
                                  String numOfBBFChildsPass, Service service) {
        this.mainActivity = mainActivity;
        this.mainView = this.mainActivity.getLayoutInflater().inflate(R.layout.addon_viewprice_breakdown, null);
        this.service = service;
        this.numOfBBFAdultsPass = numOfBBFAdultsPass;
        this.numOfBBFChildsPass = numOfBBFChildsPass;
        this.TotalNumAdults = this.mainActivity.getResources().getString(R.string.TotalNumAdults);
        this.TotalNumChildren = mainActivity.getResources().getString(R.string.TotalNumChildren);
        this.PerCarPerWayText = mainActivity.getResources().getString(R.string.PerCarPerWayText);
        this.PerCarPerRoundText = mainActivity.getResources().getString(R.string.PerCarPerRoundText);
        // initView must run first because initData writes into the views it looks up; both rely on
        // the label strings loaded above.
        initView();
        initData();
        viewPriceBDBuilder = new AlertDialog.Builder(this.mainActivity);
        // show() lets the AlertDialog create its own window content first, and replacing it
        // afterwards keeps mainView as the layout. The immediate dismiss leaves a ready dialog
        // that Show toggles.
        viewPriceBDDialog = viewPriceBDBuilder.show();
        viewPriceBDDialog.getWindow().setContentView(mainView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPriceBDDialog.dismiss();
    }

    private void initData() {
        List<Comment> comment =
                service.getServiceDetails().getComments().getComment();
        String title = "";
        // Scans every comment, so the last one named "Title" wins; with none the heading stays
        // empty.
        for (int i = 0; i < comment.size(); i++) {
            if (comment.get(i).getName().equals("Title")) {
                title = comment.get(i).getText();
            }
        }

        addOnsText.setText(title + "");

        //total fee
        int numOfBBFAdults = 0, numOfBBFChilds = 0;
        double total = 0;


        // A null or non-numeric string makes valueOf throw. A failing adult count also skips the
        // child parse, so both stay 0, while a failing child count keeps the parsed adult count.
        try {
            numOfBBFAdults = Integer.valueOf(numOfBBFAdultsPass);
            numOfBBFChilds = Integer.valueOf(numOfBBFChildsPass);
        } catch (Exception e) {
            // counts that fail to parse stay 0
        }

        if (service.getServiceInventoryCode().trim().equals("BBF")) {
            layout_totalChild.setVisibility(View.GONE);
            layout_totalAdult.setVisibility(View.GONE);
            double adult = 0;
            double child = 0;


            List<Price> price = service.getPrice();

            // Rates add up across every Price entry. Amounts with age code "10" go to the
            // per-adult rate. Code "8" amounts go to the per-child rate only when a price lists
            // more than one guest amount.
            for (int m = 0; m < price.size(); m++) {
                List<AdditionalGuestAmount> additionalGuestAmount =
                        price.get(m).getAdditionalGuestAmounts().getAdditionalGuestAmount();

                for (int i = 0; i < additionalGuestAmount.size(); i++) {
                    String ageQualifyingCode =
                            additionalGuestAmount.get(i).getAgeQualifyingCode().trim().toString();
                    double amountBeforeTax =
                            additionalGuestAmount.get(i).getAmount().getAmountBeforeTax();

                    if (ageQualifyingCode.equals("10")) {
                        adult = adult + amountBeforeTax;
                    }

                    if (additionalGuestAmount.size() == 1) {
                        layout_totalChild.setVisibility(View.GONE);
                    } else {
                        layout_totalChild.setVisibility(View.GONE);
                        if (ageQualifyingCode.equals("8")) {
                            child = child + amountBeforeTax;
                        }
                    }
                }
            }

            tvTotalAdult.setText(TotalNumAdults + "(" + numOfBBFAdultsPass + ")");
            tvTotalAdulttext.setText(doubleUtils.TwoDecimalFormat(adult) + " SGD");
            tvTotalChlid.setText(TotalNumChildren + "(" + numOfBBFChildsPass + ")");
            tvTotalChlidtext.setText(doubleUtils.TwoDecimalFormat(child) + " SGD");

            // Per-head rates are multiplied by the parsed counts, e.g. adult 20, child 10, 2
            // adults and 1 child give 20*2 + 10*1 = 50.
            total = adult * numOfBBFAdults + child * numOfBBFChilds;
        } else if (service.getServiceInventoryCode().trim().equals("F&B$50")) {

            List<Price> price = service.getPrice();

            // Flat charge: the first price's base amount before tax, independent of guest counts;
            // an empty price list makes get(0) throw.
            total = price.get(0).getBase().getAmountBeforeTax();


        } else if (service.getServiceInventoryCode().trim().equals("ECI")) {


            List<Price> price = service.getPrice();

            total = price.get(0).getBase().getAmountBeforeTax();


        } else if (service.getServiceInventoryCode().trim().equals("LCO")) {


            List<Price> price = service.getPrice();

            total = price.get(0).getBase().getAmountBeforeTax();


        } else if (service.getServiceInventoryCode().trim().equals("ALTSF")) {


            layout_totalAdult.setVisibility(View.GONE);
            List<Price> price = service.getPrice();

            // Here the adult count is used as the number of units, e.g. base 30 with "2" passed
            // gives 60, and the label shows the passed string.
            total = price.get(0).getBase().getAmountBeforeTax() * numOfBBFAdults;

            tvTotalAdult.setText(PerCarPerWayText + "(" + numOfBBFAdultsPass + ")");
            tvTotalAdulttext.setText(doubleUtils.TwoDecimalFormat(total) + " SGD");


        } else if (service.getServiceInventoryCode().trim().equals("RTLTSF")) {


            layout_totalAdult.setVisibility(View.GONE);
            List<Price> price = service.getPrice();

            total = price.get(0).getBase().getAmountBeforeTax() * numOfBBFAdults;

            tvTotalAdult.setText(PerCarPerRoundText + "(" + numOfBBFAdultsPass + ")");
            tvTotalAdulttext.setText(doubleUtils.TwoDecimalFormat(total) + " SGD");


        } else {

            List<Price> price = service.getPrice();

            // Any other inventory code falls back to the same flat first-price base amount.
            total = price.get(0).getBase().getAmountBeforeTax();
        }

        tvAddOnsChargestext.setText(doubleUtils.TwoDecimalFormat(total) + " SGD");
        // The service charge is 10% of the charge, and GST is 7% of the charge plus the service
        // charge. For example, a total of 100 gives svc 10, gst 7.70 and a grand total of 117.70.
        double svc = total * 0.1;

        double gst = (total + svc) * 0.07;

        tvAddOnsSVCtext.setText(doubleUtils.TwoDecimalFormat(svc) + " SGD");
        tvAddOnsGsttext.setText(doubleUtils.TwoDecimalFormat(gst) + " SGD");
        addonsTotaltext.setText(doubleUtils.TwoDecimalFormat(total + svc + gst) + " SGD");

    }

    private void initView() {
        priceBDBack = mainView.findViewById(R.id.priceBD_back);
        addOnsText = mainView.findViewById(R.id.addOnsText);
        layout_totalAdult = mainView.findViewById(R.id.layout_totalAdult);
        tvTotalAdult = mainView.findViewById(R.id.tv_TotalAdult);
        tvTotalAdulttext = mainView.findViewById(R.id.tv_TotalAdulttext);
        tvTotalChlid = mainView.findViewById(R.id.tv_TotalChlid);
        tvTotalChlidtext = mainView.findViewById(R.id.tv_TotalChlidtext);
        layout_totalChild = mainView.findViewById(R.id.layout_totalChild);
        tvAddOnsChargestext = mainView.findViewById(R.id.tv_addOnsChargestext);
        tvAddOnsSVCtext = mainView.findViewById(R.id.tv_addOnsSVCtext);
        tvAddOnsGsttext = mainView.findViewById(R.id.tv_addOnsGsttext);
        addonsTotaltext = mainView.findViewById(R.id.addons_Totaltext);

        // Back hides rather than destroys the dialog, so a later Show(true) reopens it with the
        // same values.
        priceBDBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show(false);
            }
        });


    }


    /**
     * Only toggles visibility of the dialog built in the constructor; the content is computed once
     * and not refreshed.
     */
    public void Show(boolean show) {

        if (show) {
            viewPriceBDDialog.show();
        } else {
            viewPriceBDDialog.dismiss();
        }

    }
}
