/*
 * Wraps one reusable dialog that shows an animated loading indicator for an Activity. The
 * constructor builds the dialog once and leaves it hidden; showLoading and hideLoading then toggle
 * both the indicator and the dialog, and any exception they meet is logged and swallowed.
 */
package com.calnevio.gpch.android.synxis.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.calnevio.gpch.android.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog {
    public Activity mainActivity;
    public AVLoadingIndicatorView loading = null;
    public View mainView;
    public AlertDialog.Builder loadingBuilder;
    public Dialog loadingBuilderDialog;

    public LoadingDialog(Activity mainActivity){
        this.mainActivity = mainActivity;

        mainView = this.mainActivity.getLayoutInflater().inflate(R.layout.loadinganimation, null);
        loading = (AVLoadingIndicatorView) mainView.findViewById(R.id.loading);

        loadingBuilder = new AlertDialog.Builder(mainActivity, AlertDialog.THEME_HOLO_LIGHT);
        // show() must come before setContentView, because an AlertDialog installs its own layout
        // when first shown and would replace an earlier content view. The immediate dismiss keeps
        // it hidden until showLoading.
        loadingBuilderDialog = loadingBuilder.show();
        loadingBuilderDialog.getWindow().setContentView(mainView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        loadingBuilderDialog.dismiss();

    }


    public void showLoading(){
        try{
            if(loading != null){
                loading.show();
            }
            if(loadingBuilderDialog != null){
                loadingBuilderDialog.show();
            }
        }catch (Exception e){
            GLog.GlogText("LoadingDialog","showLoading");
        }

    }

    public void hideLoading(){
        try{
            if(loading != null){
                loading.hide();
            }

            if(loadingBuilderDialog != null){
                loadingBuilderDialog.dismiss();
            }
        }catch (Exception e){
            GLog.GlogText("LoadingDialog","hideLoading");
        }

    }
}
