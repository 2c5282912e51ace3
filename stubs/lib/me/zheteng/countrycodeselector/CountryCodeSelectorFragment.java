// Stand-in for the country-code selector library (me.zheteng.countrycodeselector, not served):
// a dialog listing CountryListManager's countries; a tap hands the country to the listener.
package me.zheteng.countrycodeselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Shows an AlertDialog of CountryListManager's names; arguments copied in by newInstance are never
 * read, and a tap hands the listener a Country holding only that name.
 */
public class CountryCodeSelectorFragment extends DialogFragment {

    public interface OnCountrySelectListener {
        void onCountrySelect(Country country);
    }

    private OnCountrySelectListener listener;

    public static CountryCodeSelectorFragment newInstance(Intent intent) {
        CountryCodeSelectorFragment fragment = new CountryCodeSelectorFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    public void setOnCountrySelectListener(OnCountrySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(CountryListManager.Mcountries, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCountrySelect(new Country(CountryListManager.Mcountries[which]));
                        }
                    }
                })
                .create();
    }
}
